/*
 * Holds typed references to the media-send layout: back, camera, gallery and send buttons, a
 * caption input, a duty spinner, image and video previews, and a title. inflate builds the view
 * tree from the layout and hands it to bind. bind checks the nine children in a fixed order and
 * creates the binding only when every one is found. A missing view ends the chain with an
 * exception naming it.
 */
package in.gov.evtator.siwan.dutymonitor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import in.gov.evtator.siwan.dutymonitor.R;

public final class ActivityMediaSendBinding implements ViewBinding {
    public final Button btnBack;
    public final Button btnCamera;
    public final Button btnGallery;
    public final Button btnSend;
    public final EditText caption;
    public final Spinner dutySpinner;
    /**
     * Both previewImage and previewVideo are required children, so the layout must include an
     * ImageView and a VideoView with these IDs.
     */
    public final ImageView previewImage;
    public final VideoView previewVideo;
    private final LinearLayout rootView;
    public final TextView title;

    /**
     * Only reachable from bind, which passes nine non-null views and the root cast to
     * LinearLayout.
     */
    private ActivityMediaSendBinding(LinearLayout rootView, Button btnBack, Button btnCamera, Button btnGallery, Button btnSend, EditText caption, Spinner dutySpinner, ImageView previewImage, VideoView previewVideo, TextView title) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnCamera = btnCamera;
        this.btnGallery = btnGallery;
        this.btnSend = btnSend;
        this.caption = caption;
        this.dutySpinner = dutySpinner;
        this.previewImage = previewImage;
        this.previewVideo = previewVideo;
        this.title = title;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Equivalent to calling the three-argument overload with a null parent and attachToParent
     * false.
     */
    public static ActivityMediaSendBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * LayoutInflater is always told not to attach. When attachToParent is true the view is added
     * with addView afterwards, which needs a non-null parent, and bind then runs on the same root.
     */
    public static ActivityMediaSendBinding inflate(LayoutInflater layoutInflater, ViewGroup parent, boolean attachToParent) {
        View root = layoutInflater.inflate(R.layout.activity_media_send, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * id is updated before each lookup. For example, if the four buttons and caption are present
     * but dutySpinner is absent, id is dutySpinner when the chain breaks, and the previews and
     * title are never looked up.
     */
    public static ActivityMediaSendBinding bind(View view) {
        int id = R.id.btnBack;
        Button btnBack = ViewBindings.findChildViewById(view, R.id.btnBack);
        if (btnBack != null) {
            id = R.id.btnCamera;
            Button btnCamera = ViewBindings.findChildViewById(view, R.id.btnCamera);
            if (btnCamera != null) {
                id = R.id.btnGallery;
                Button btnGallery = ViewBindings.findChildViewById(view, R.id.btnGallery);
                if (btnGallery != null) {
                    id = R.id.btnSend;
                    Button btnSend = ViewBindings.findChildViewById(view, R.id.btnSend);
                    if (btnSend != null) {
                        id = R.id.caption;
                        EditText caption = ViewBindings.findChildViewById(view, R.id.caption);
                        if (caption != null) {
                            id = R.id.dutySpinner;
                            Spinner dutySpinner = ViewBindings.findChildViewById(view, R.id.dutySpinner);
                            if (dutySpinner != null) {
                                id = R.id.previewImage;
                                ImageView previewImage = ViewBindings.findChildViewById(view, R.id.previewImage);
                                if (previewImage != null) {
                                    id = R.id.previewVideo;
                                    VideoView previewVideo = ViewBindings.findChildViewById(view, R.id.previewVideo);
                                    if (previewVideo != null) {
                                        id = R.id.title;
                                        TextView title = ViewBindings.findChildViewById(view, R.id.title);
                                        if (title != null) {
                                            return new ActivityMediaSendBinding((LinearLayout) view, btnBack, btnCamera, btnGallery, btnSend, caption, dutySpinner, previewImage, previewVideo, title);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName gives the package-qualified name of the ID, which is appended to the
        // fixed message.
        String resName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resName));
    }
}
