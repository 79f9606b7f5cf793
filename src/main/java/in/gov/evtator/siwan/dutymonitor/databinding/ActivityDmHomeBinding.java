/*
 * Holds typed references to the views of the DM home layout: buttons for calling, logging out,
 * media and duties, spinners for location, officer and procession, and a welcome text. inflate
 * creates the view tree from the layout and passes it to bind, which resolves all eight children.
 * A binding exists only if every one of them is found; otherwise bind throws an exception naming
 * the missing view.
 */
package in.gov.evtator.siwan.dutymonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.gov.evtator.siwan.dutymonitor.R;

public final class ActivityDmHomeBinding implements ViewBinding {
    public final Button btnCall;
    public final Button btnLogout;
    public final Button btnMedia;
    public final Button btnMyDuties;
    public final Spinner locationSpinner;
    public final Spinner officerSpinner;
    public final Spinner processionSpinner;
    private final LinearLayout rootView;
    public final TextView welcome;

    /**
     * Private, so the only way to get an instance is through bind, after all eight views have been
     * checked non-null.
     */
    private ActivityDmHomeBinding(LinearLayout rootView, Button btnCall, Button btnLogout, Button btnMedia, Button btnMyDuties, Spinner locationSpinner, Spinner officerSpinner, Spinner processionSpinner, TextView welcome) {
        this.rootView = rootView;
        this.btnCall = btnCall;
        this.btnLogout = btnLogout;
        this.btnMedia = btnMedia;
        this.btnMyDuties = btnMyDuties;
        this.locationSpinner = locationSpinner;
        this.officerSpinner = officerSpinner;
        this.processionSpinner = processionSpinner;
        this.welcome = welcome;
    }

    /**
     * Returns the root the layout was bound from. It is typed as LinearLayout because bind casts
     * the root to that type.
     */
    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Same as the three-argument form with a null parent and no attaching.
     */
    public static ActivityDmHomeBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * The tree is inflated unattached and added to parent only when attachToParent is true, so
     * bind always sees the standalone root. A true flag needs a non-null parent.
     */
    public static ActivityDmHomeBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_dm_home, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Lookups run in a fixed order: the buttons, then the spinners, then welcome, and the first
     * null stops the chain. id tracks the view being looked up, so if all buttons are found but
     * officerSpinner is absent, the exception names officerSpinner.
     */
    public static ActivityDmHomeBinding bind(View view) {
        int id = R.id.btnCall;
        Button btnCall = ViewBindings.findChildViewById(view, R.id.btnCall);
        if (btnCall != null) {
            id = R.id.btnLogout;
            Button btnLogout = ViewBindings.findChildViewById(view, R.id.btnLogout);
            if (btnLogout != null) {
                id = R.id.btnMedia;
                Button btnMedia = ViewBindings.findChildViewById(view, R.id.btnMedia);
                if (btnMedia != null) {
                    id = R.id.btnMyDuties;
                    Button btnMyDuties = ViewBindings.findChildViewById(view, R.id.btnMyDuties);
                    if (btnMyDuties != null) {
                        id = R.id.locationSpinner;
                        Spinner locationSpinner = ViewBindings.findChildViewById(view, R.id.locationSpinner);
                        if (locationSpinner != null) {
                            id = R.id.officerSpinner;
                            Spinner officerSpinner = ViewBindings.findChildViewById(view, R.id.officerSpinner);
                            if (officerSpinner != null) {
                                id = R.id.processionSpinner;
                                Spinner processionSpinner = ViewBindings.findChildViewById(view, R.id.processionSpinner);
                                if (processionSpinner != null) {
                                    id = R.id.welcome;
                                    TextView welcome = ViewBindings.findChildViewById(view, R.id.welcome);
                                    if (welcome != null) {
                                        return new ActivityDmHomeBinding((LinearLayout) view, btnCall, btnLogout, btnMedia, btnMyDuties, locationSpinner, officerSpinner, processionSpinner, welcome);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric ID into its resource name so the error message is readable.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
