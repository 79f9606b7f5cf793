/*
 * Holds typed references to the media gallery layout: a back button, a RecyclerView list and a
 * SwipeRefreshLayout. inflate creates the tree from the layout, and bind resolves the three
 * children, failing at once if any of them is absent.
 */
package in.gov.evtator.siwan.dutymonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.gov.evtator.siwan.dutymonitor.R;

public final class ActivityMediaGalleryBinding implements ViewBinding {
    public final Button btnBack;
    public final RecyclerView list;
    private final LinearLayout rootView;
    public final SwipeRefreshLayout refresh;

    private ActivityMediaGalleryBinding(LinearLayout rootView, Button btnBack, RecyclerView list, SwipeRefreshLayout refresh) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.list = list;
        this.refresh = refresh;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityMediaGalleryBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflation never attaches directly; attaching happens afterwards with addView, so parent must
     * not be null when attachToParent is true.
     */
    public static ActivityMediaGalleryBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_media_gallery, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookup order is btnBack, list, refresh, and id holds the view being searched. If list is
     * missing, the error names list and refresh is never looked up. The root is cast to
     * LinearLayout.
     */
    public static ActivityMediaGalleryBinding bind(View view) {
        int id = R.id.btnBack;
        Button btnBack = ViewBindings.findChildViewById(view, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.list;
            RecyclerView list = ViewBindings.findChildViewById(view, R.id.list);
            if (list != null) {
                id = R.id.refresh;
                SwipeRefreshLayout refresh = ViewBindings.findChildViewById(view, R.id.refresh);
                if (refresh != null) {
                    return new ActivityMediaGalleryBinding((LinearLayout) view, btnBack, list, refresh);
                }
            }
        }
        // Builds the message from the resource name of the first missing view.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
