/*
 * Holds typed references to the views of the alarm-stop layout: a stop button, a hint text, a
 * timer text and a camera preview. The inflate overloads build the view tree and pass it to bind.
 * bind looks up each child by ID and creates the binding only when all four are present, so
 * callers can use the fields without null checks.
 */
package in.gov.evtator.siwan.dutymonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.gov.evtator.siwan.dutymonitor.R;

public final class ActivityAlarmStopBinding implements ViewBinding {
    public final Button btnStop;
    public final TextView hint;
    public final PreviewView preview;
    private final LinearLayout rootView;
    public final TextView timer;

    private ActivityAlarmStopBinding(LinearLayout rootView, Button btnStop, TextView hint, PreviewView preview, TextView timer) {
        this.rootView = rootView;
        this.btnStop = btnStop;
        this.hint = hint;
        this.preview = preview;
        this.timer = timer;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    public static ActivityAlarmStopBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * LayoutInflater is always told not to attach, so the new tree stays separate; a given parent
     * only supplies layout parameters. When attachToParent is true the view is added afterwards,
     * so parent must then be non-null.
     */
    public static ActivityAlarmStopBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_alarm_stop, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The id variable is set before each lookup, so on failure the message names the first missing
     * view. If btnStop and hint are found but preview is not, the exception reports the preview
     * resource name. The root is cast to LinearLayout.
     */
    public static ActivityAlarmStopBinding bind(View view) {
        int id = R.id.btnStop;
        Button btnStop = ViewBindings.findChildViewById(view, R.id.btnStop);
        if (btnStop != null) {
            id = R.id.hint;
            TextView hint = ViewBindings.findChildViewById(view, R.id.hint);
            if (hint != null) {
                id = R.id.preview;
                PreviewView preview = ViewBindings.findChildViewById(view, R.id.preview);
                if (preview != null) {
                    id = R.id.timer;
                    TextView timer = ViewBindings.findChildViewById(view, R.id.timer);
                    if (timer != null) {
                        return new ActivityAlarmStopBinding((LinearLayout) view, btnStop, hint, preview, timer);
                    }
                }
            }
        }
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
