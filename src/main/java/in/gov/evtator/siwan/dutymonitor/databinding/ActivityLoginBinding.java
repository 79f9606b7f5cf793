/*
 * Holds typed references to the login layout's views: a version text, a login button, and the
 * mobile and password input fields. The inflate overloads create the tree, and bind resolves all
 * four children, returning a binding only when none is missing.
 */
package in.gov.evtator.siwan.dutymonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.gov.evtator.siwan.dutymonitor.R;

public final class ActivityLoginBinding implements ViewBinding {
    public final TextView appVersion;
    public final Button btnLogin;
    public final EditText mobile;
    public final EditText password;
    /**
     * The root here is a ScrollView rather than a LinearLayout. bind casts the passed view to
     * ScrollView, so a layout with another root type fails with a ClassCastException.
     */
    private final ScrollView rootView;

    private ActivityLoginBinding(ScrollView rootView, TextView appVersion, Button btnLogin, EditText mobile, EditText password) {
        this.rootView = rootView;
        this.appVersion = appVersion;
        this.btnLogin = btnLogin;
        this.mobile = mobile;
        this.password = password;
    }

    @Override
    public ScrollView getRoot() {
        return this.rootView;
    }

    public static ActivityLoginBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates without attaching, then adds the view to parent only if asked to; parent must be
     * non-null in that case.
     */
    public static ActivityLoginBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup first records its ID. If the other three views are found but the password field
     * is missing, the resulting NullPointerException names password.
     */
    public static ActivityLoginBinding bind(View view) {
        int id = R.id.appVersion;
        TextView appVersion = ViewBindings.findChildViewById(view, R.id.appVersion);
        if (appVersion != null) {
            id = R.id.btnLogin;
            Button btnLogin = ViewBindings.findChildViewById(view, R.id.btnLogin);
            if (btnLogin != null) {
                id = R.id.mobile;
                EditText mobile = ViewBindings.findChildViewById(view, R.id.mobile);
                if (mobile != null) {
                    id = R.id.password;
                    EditText password = ViewBindings.findChildViewById(view, R.id.password);
                    if (password != null) {
                        return new ActivityLoginBinding((ScrollView) view, appVersion, btnLogin, mobile, password);
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
