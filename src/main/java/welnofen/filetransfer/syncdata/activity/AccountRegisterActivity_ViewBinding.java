/*
 * Connects the registration activity's fields and click handler to its layout: the constructor
 * looks up each id in the source view and assigns the matching activity field. For the six
 * clickable views it also adds a debouncing listener that forwards to onClick, and keeps the view
 * in its own field. unbind reverses this: it nulls the activity fields, removes those six
 * listeners, and throws if it is called a second time.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class AccountRegisterActivity_ViewBinding implements Unbinder {
    public AccountRegisterActivity target;
    /**
     * Each click-bound view is also held here, because unbind needs it to remove the listener
     * after the activity's field has been set to null.
     */
    public View viewCancelEmail;
    public View viewStatePwd;
    public View viewStateConfirm;
    public View viewPolicy;
    public View viewBack;
    public View viewRegister;

    public AccountRegisterActivity_ViewBinding(final AccountRegisterActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType finds and casts in one step. It fails when the id is missing or
        // the view has another type, and the quoted description names the field in that error.
        target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", EditText.class);
        target.etPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'etPwd'", EditText.class);
        target.etConfirm = Utils.findRequiredViewAsType(source, R.id.et_confirm, "field 'etConfirm'", EditText.class);
        // Clickable views are found and cast in two steps, because the untyped view is also stored
        // and given a listener. The description names both the field and the onClick method.
        view = Utils.findRequiredView(source, R.id.fl_cancel_email, "field 'flCancelEmail' and method 'onClick'");
        target.flCancelEmail = Utils.castView(view, R.id.fl_cancel_email, "field 'flCancelEmail'", FrameLayout.class);
        viewCancelEmail = view;
        // ButterKnife's debouncing listener drops a click that arrives before the previous click's
        // reset has run on the main thread. One flag is shared by all these listeners, so fast
        // taps on several buttons also count as repeats.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_state_pwd, "field 'fl_state_pwd' and method 'onClick'");
        target.fl_state_pwd = Utils.castView(view, R.id.fl_state_pwd, "field 'fl_state_pwd'", FrameLayout.class);
        viewStatePwd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivStatePwd = Utils.findRequiredViewAsType(source, R.id.iv_state_pwd, "field 'ivStatePwd'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.fl_state_confirm, "field 'fl_state_confirm' and method 'onClick'");
        target.fl_state_confirm = Utils.castView(view, R.id.fl_state_confirm, "field 'fl_state_confirm'", FrameLayout.class);
        viewStateConfirm = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.ivStatePwdConfirm = Utils.findRequiredViewAsType(source, R.id.iv_state_confirm, "field 'ivStatePwdConfirm'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_policy, "field 'tv_policy' and method 'onClick'");
        target.tv_policy = Utils.castView(view, R.id.tv_policy, "field 'tv_policy'", TextView.class);
        viewPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onClick'");
        target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
        viewBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
        target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_register, "field 'tv_register' and method 'onClick'");
        target.tv_register = Utils.castView(view, R.id.tv_register, "field 'tv_register'", TextView.class);
        viewRegister = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.tv_error_email = Utils.findRequiredViewAsType(source, R.id.tv_error_email, "field 'tv_error_email'", TextView.class);
        target.tv_error_pwd = Utils.findRequiredViewAsType(source, R.id.tv_error_pwd, "field 'tv_error_pwd'", TextView.class);
        target.tv_error_confirm = Utils.findRequiredViewAsType(source, R.id.tv_error_confirm, "field 'tv_error_confirm'", TextView.class);
        target.rl_confirm = Utils.findRequiredViewAsType(source, R.id.rl_confirm, "field 'rl_confirm'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A local copy is used so the field can be nulled first. A null field means bindings were
        // already cleared, and a second call throws.
        AccountRegisterActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's view fields lets the views be collected even if the activity
        // object is still referenced.
        target.etEmail = null;
        target.etPwd = null;
        target.etConfirm = null;
        target.flCancelEmail = null;
        target.fl_state_pwd = null;
        target.ivStatePwd = null;
        target.fl_state_confirm = null;
        target.ivStatePwdConfirm = null;
        target.tv_policy = null;
        target.fl_back = null;
        target.tv_title = null;
        target.rl_root = null;
        target.tv_register = null;
        target.tv_error_email = null;
        target.tv_error_pwd = null;
        target.tv_error_confirm = null;
        target.rl_confirm = null;

        // Removing the listeners breaks the link from each view back to the activity through the
        // anonymous listener classes. Each saved view reference is then dropped.
        viewCancelEmail.setOnClickListener(null);
        viewCancelEmail = null;
        viewStatePwd.setOnClickListener(null);
        viewStatePwd = null;
        viewStateConfirm.setOnClickListener(null);
        viewStateConfirm = null;
        viewPolicy.setOnClickListener(null);
        viewPolicy = null;
        viewBack.setOnClickListener(null);
        viewBack = null;
        viewRegister.setOnClickListener(null);
        viewRegister = null;
    }
}
