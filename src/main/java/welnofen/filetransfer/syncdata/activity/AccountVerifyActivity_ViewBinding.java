/*
 * Binds AccountVerifyActivity to its layout. The constructor looks up each required view by id,
 * casts it, stores it in the activity's public fields, and attaches debounced click listeners that
 * forward the send, back and verify views to onViewClicked. It keeps its own references to those
 * three clickable views so unbind can detach their listeners later. unbind nulls every bound field
 * and listener, and a second call throws.
 */
package welnofen.filetransfer.syncdata.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import welnofen.filetransfer.syncdata.R;

public class AccountVerifyActivity_ViewBinding implements Unbinder {
	public AccountVerifyActivity target;

	public View tvSendView;
	public View flBackView;
	public View tvVerifyView;

	public AccountVerifyActivity_ViewBinding(final AccountVerifyActivity target, View source) {
		this.target = target;

		View view;
		target.etEmail = Utils.findRequiredViewAsType(source, R.id.et_email, "field 'etEmail'", TextView.class);
		target.etCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'etCode'", EditText.class);
		// tv_send is both a bound field and a click source, so it is looked up once and then cast,
		// and the same view is kept for unbind.
		view = Utils.findRequiredView(source, R.id.tv_send, "field 'tv_send' and method 'onViewClicked'");
		target.tv_send = Utils.castView(view, R.id.tv_send, "field 'tv_send'", TextView.class);
		tvSendView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		view = Utils.findRequiredView(source, R.id.fl_back, "field 'fl_back' and method 'onViewClicked'");
		target.fl_back = Utils.castView(view, R.id.fl_back, "field 'fl_back'", FrameLayout.class);
		flBackView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
		target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
		target.tv_error_email = Utils.findRequiredViewAsType(source, R.id.tv_error_email, "field 'tv_error_email'", TextView.class);
		target.tv_error_code = Utils.findRequiredViewAsType(source, R.id.tv_error_code, "field 'tv_error_code'", TextView.class);
		target.rl_root = Utils.findRequiredViewAsType(source, R.id.rl_root, "field 'rl_root'", RelativeLayout.class);
		target.ll_code = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'll_code'", LinearLayout.class);
		// The verify view has only a click handler and no field in the activity, so it is kept
		// just so its listener can be removed later.
		view = Utils.findRequiredView(source, R.id.tv_verify, "method 'onViewClicked'");
		tvVerifyView = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.onViewClicked(p0);
			}
		});
	}

	@Override
	public void unbind() {
		AccountVerifyActivity target = this.target;
		// The target is cleared first, so a repeated unbind fails here instead of nulling the
		// fields twice.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.etEmail = null;
		target.etCode = null;
		target.tv_send = null;
		target.fl_back = null;
		target.tv_title = null;
		target.tv_error_email = null;
		target.tv_error_code = null;
		target.rl_root = null;
		target.ll_code = null;

		tvSendView.setOnClickListener(null);
		tvSendView = null;
		flBackView.setOnClickListener(null);
		flBackView = null;
		tvVerifyView.setOnClickListener(null);
		tvVerifyView = null;
	}
}
