/*
 * Stores one navigation entry as four immutable fields and carries it through a Parcel. Equality
 * walks the argument Bundle key by key, while the hash leaves the Bundle out, so items that are
 * equal always hash alike.
 */
package com.bradanor.mobilemet.modules.home.models;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * A page in the router's back stack: its fragment class, fragment tag, title and arguments. Two
 * items are the same page when class, tag, title and the arguments' values match.
 */
public class BackStackItem implements Parcelable {
    public final String className;
    public final String tag;
    public final String title;
    public final Bundle args;

    public BackStackItem(String className, String tag, String title, Bundle args) {
        this.className = className;
        this.tag = tag;
        this.title = title;
        this.args = args;
    }

    protected BackStackItem(Parcel in) {
        // Reads fields in the order writeToParcel writes them: class name, tag, title, bundle.
        // Swapping any two would shift every field. The class loader lets Parcelable values inside
        // the arguments be rebuilt.
        this(in.readString(), in.readString(), in.readString(), in.readBundle(BackStackItem.class.getClassLoader()));
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BackStackItem)) return false;
        BackStackItem item = (BackStackItem) o;
        return className.equals(item.className) && Objects.equals(tag, item.tag) && Objects.equals(title, item.title) && sameArgs(args, item.args);
    }

    private static boolean sameArgs(Bundle a, Bundle b) {
        // Two null bundles match, but null never matches a bundle, not even an empty one.
        if (a == null || b == null) return a == b;
        // Comparing key sets first catches keys present only in b, which the loop over a's keys
        // would miss.
        if (!a.keySet().equals(b.keySet())) return false;
        for (String key : a.keySet()) {
            if (!Objects.equals(a.get(key), b.get(key))) return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(className, tag, title);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(className);
        dest.writeString(tag);
        dest.writeString(title);
        dest.writeBundle(args);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BackStackItem> CREATOR = new Creator<BackStackItem>() {
        @Override
        public BackStackItem createFromParcel(Parcel in) {
            return new BackStackItem(in);
        }

        @Override
        public BackStackItem[] newArray(int size) {
            return new BackStackItem[size];
        }
    };
}
