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
    // L unbinds this unbinder, so it relies on this method having run first.
    unbinder = ButterKnife.bind(this, root);
    // Only HomeFragment registers for events, and K and O must pair each register with an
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
  public void K() {
    G = true;
    if (this instanceof HomeFragment) {
      EventBus.unregister(this);
    }
  }

  /**
   * Releases the view bindings.
   */
  @Override
  public void L() {
    G = true;
    unbinder.unbind();
  }

  /**
   * Unregisters the home fragment from events while hidden and registers it again when shown.
   */
  @Override
  public void O(boolean hidden) {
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
