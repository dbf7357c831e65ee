/*
 * Wraps a single numeric value for one product as a point query, with an optional text prefix for
 * its description. Equality and hashing cover the product code, the value and the prefix, so two
 * queries match only when all three match.
 */
package com.bradanor.velocityweather.Core.Models.PointQuery;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bradanor.velocityweather.Core.DataValue;
import com.bradanor.velocityweather.Utilities.Preconditions;

import java.util.Objects;

public final class NumericPointQuery extends PointQuery {

    /**
     * Required and checked in the constructor, so getDescription can call into it without a null
     * check.
     */
    @NonNull public final DataValue value;
    @Nullable public final String prefix;

    public NumericPointQuery(@NonNull final String productCode, @NonNull final DataValue value) {
        // Delegates with a null prefix, so the description is the value's own description.
        this(productCode, value, null);
    }

    public NumericPointQuery(@NonNull final String productCode, @NonNull final DataValue value, @Nullable final String prefix) {
        super(productCode);
        this.value = Preconditions.checkNotNull(value, "value cannot be null");
        this.prefix = prefix;
    }

    @Override
    public String getDescription() {
        // TextUtils.isEmpty treats null and "" alike, so both give the bare value description with
        // no stray leading space. For example, prefix "Max" and a value description "12 mph" give
        // "Max 12 mph".
        if (!TextUtils.isEmpty(prefix)) {
            return prefix + " " + value.getDescription();
        } else {
            return value.getDescription();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        NumericPointQuery that = (NumericPointQuery) o;
        return Objects.equals(productCode, that.productCode) &&
                Objects.equals(value, that.value) &&
                Objects.equals(prefix, that.prefix);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals, so equal queries always hash alike.
        return Objects.hash(productCode, value, prefix);
    }
}
