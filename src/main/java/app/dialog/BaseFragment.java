package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import welnofen.filetransfer.syncdata.fragment.HomeFragment;

import app.util.EventBus;

/**
 * Base fragment
 */
public abstract class BaseFragment extends Fragment {

  public Unbinder unbinder;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater
        .inflate(getLayoutId(), container, false);
    // onDestroyView unbinds this unbinder, so it relies on this method having run first.
    unbinder = ButterKnife.bind(this, root);
    // Only HomeFragment registers for events, and onDestroy and onHiddenChanged must pair each register with an
    // unregister.
    if (this instanceof HomeFragment) {
      EventBus.register(this);
    }
    initViews(root);
    return root;
  }

  /**
   * Get layout Id
   */
  public abstract int getLayoutId();

  public abstract void initViews(View root);

  /**
   * Unregisters the home fragment from events.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (this instanceof HomeFragment) {
      EventBus.unregister(this);
    }
  }

  /**
   * Releases the view bindings.
   */
  @Override
  public void onDestroyView() {
    super.onDestroyView();
    unbinder.unbind();
  }

  /**
   * Unregisters the home fragment from events while hidden and registers it again when shown.
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    super.onHiddenChanged(hidden);
    // Only HomeFragment is toggled, so it receives no events while it is hidden.
    if (this instanceof HomeFragment) {
      if (hidden) {
        EventBus.unregister(this);
      } else {
        EventBus.register(this);
      }
    }
  }

}
