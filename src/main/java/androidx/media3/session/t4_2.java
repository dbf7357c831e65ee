package androidx.media3.session;

import android.text.Editable;

import androidx.arch.core.util.Function;
import androidx.media3.common.util.Consumer;
import androidx.work.impl.model.WorkSpec;

import collections.CollectionsUtil;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.bradanor.mobilemet.modules.application.controllers.TabController;
import com.bradanor.mobilemet.modules.home.activities.MobileMetActivity;
import com.sybemex.forecastsdk.controllers.BaronForecast;
import com.sybemex.forecastsdk.controllers.GPSManager;
import com.braze.location.GooglePlayLocationUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.carousel.MaskableFrameLayout;
import com.google.android.material.shape.CornerSize;
import com.google.android.material.shape.ShapeAppearanceModel;
import com.google.android.material.textfield.TextInputLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Each instance serves one behaviour. Methods that switch on a choose their branch by it, and the
 * other methods ignore it.
 */
public final class t4_2 implements Consumer, e5_2, androidx.transition.q0_2, Function, d5_2, BaronForecast.MapButtonHandler, BaronForecast.AlertsViewHandler, OnCanceledListener, OnFailureListener, ShapeAppearanceModel.CornerSizeUnaryOperator, TextInputLayout.LengthCounter {
    public final int a;

    public t4_2(int type) {
        this.a = type;
    }

    @Override // androidx.media3.session.e5_2
    public final void a(q5_2 sessionPlayer, MediaSession.MediaItemsWithStartPosition mediaItemsWithStartPosition) {
        // Delegates the same way for every type.
        k5_2.f(sessionPlayer, mediaItemsWithStartPosition);
    }

    @Override // androidx.media3.common.util.Consumer
    public final void accept(Object obj) {
        // Types 1, 10, 12 and 13 and any unlisted type all fall into the default branch and call
        // seekToPrevious.
        switch (this.a) {
            case 0:
                ((q5_2) obj).clearMediaItems();
                break;
            case 1:
            case 10:
            case 12:
            case 13:
            default:
                ((q5_2) obj).seekToPrevious();
                break;
            case 2:
                ((q5_2) obj).seekForward();
                break;
            case 3:
                ((q5_2) obj).decreaseDeviceVolume();
                break;
            case 4:
                ((q5_2) obj).increaseDeviceVolume();
                break;
            case 5:
                ((q5_2) obj).seekToPreviousMediaItem();
                break;
            case 6:
                ((q5_2) obj).seekBack();
                break;
            case 7:
                ((q5_2) obj).seekToDefaultPosition();
                break;
            case 8:
                ((q5_2) obj).pause();
                break;
            case 9:
                ((q5_2) obj).seekToNext();
                break;
            case 11:
                ((q5_2) obj).prepare();
                break;
            case 14:
                ((q5_2) obj).stop();
                break;
        }
    }

    @Override // com.google.android.material.shape.ShapeAppearanceModel.CornerSizeUnaryOperator
    public final CornerSize apply(CornerSize cornerSize) {
        return MaskableFrameLayout.b(cornerSize);
    }

    @Override // androidx.media3.session.d5_2
    public final void c(q5_2 sessionPlayer, MediaSession.ControllerInfo controllerInfo, List list) {
        // Appends the items at the end for every type. The controller is not used.
        sessionPlayer.addMediaItems(list);
    }

    @Override // com.google.android.material.textfield.TextInputLayout.LengthCounter
    public final int countLength(Editable editable) {
        return TextInputLayout.b(editable);
    }

    @Override // com.google.android.gms.tasks.OnCanceledListener
    public final void onCanceled() {
        GPSManager.handleLocationCanceled();
    }

    @Override // com.google.android.gms.tasks.OnFailureListener
    public final void onFailure(Exception exc) {
        // Only type 26 goes to b. Every other type, including unlisted ones, goes to e.
        switch (this.a) {
            case 26:
                GooglePlayLocationUtils.b(exc);
                break;
            default:
                GooglePlayLocationUtils.e(exc);
                break;
        }
    }

    @Override // com.sybemex.forecastsdk.controllers.BaronForecast.AlertsViewHandler
    public final void showAlertsView() {
        String str = MobileMetActivity.ALERT_CONFIG_SP;
        SybeMexApplication.getInstance().tabController.requestTab(TabController.TabType.STD_ALERTS);
    }

    @Override // com.sybemex.forecastsdk.controllers.BaronForecast.MapButtonHandler
    public final void showMapAtLatLon(LatLng[] latLngArr) {
        String str = MobileMetActivity.ALERT_CONFIG_SP;
        SybeMexApplication instance = SybeMexApplication.getInstance();
        // The locations are stored on the forecast singleton before the map tab is requested.
        BaronForecast.getInstance().setAlertLocations(latLngArr);
        instance.tabController.requestTab(TabController.TabType.STD_MAP);
    }

    @Override // androidx.arch.core.util.Function
    public final Object apply(Object obj) {
        switch (this.a) {
            case 21:
                WorkSpec.Companion companion = WorkSpec.Companion;
                List<WorkSpec.WorkInfoPojo> list = (List) obj;
                ArrayList arrayList = null;
                // A null list maps to null rather than to an empty list. Otherwise there is one
                // element per input, in the same order.
                if (list != null) {
                    arrayList = new ArrayList(CollectionsUtil.collectionSizeOrDefault(list, 10));
                    for (WorkSpec.WorkInfoPojo workInfoPojo : list) {
                        arrayList.add(workInfoPojo.toWorkInfo());
                    }
                }
                return arrayList;
            default:
                Long value = (Long) obj;
                // A null value maps to 0, and the result is returned boxed.
                return value != null ? value.longValue() : 0L;
        }
    }
}
