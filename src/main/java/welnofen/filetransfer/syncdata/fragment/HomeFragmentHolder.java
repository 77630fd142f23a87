/*
 * Carries one HomeFragment, fixed at construction, into FileHistoryAdapter as its ItemListener, so
 * listener code reaches the fragment through homeFragment.
 */
package welnofen.filetransfer.syncdata.fragment;

import welnofen.filetransfer.syncdata.adapter.FileHistoryAdapter;

/**
 * The history adapter's listener. HistoryClickListener reaches the home fragment through it: its
 * history list, its delete dialog and its activity.
 */
public class HomeFragmentHolder implements FileHistoryAdapter.ItemListener {

    public final HomeFragment homeFragment;

    public HomeFragmentHolder(HomeFragment homeFragment) {
        this.homeFragment = homeFragment;
    }
}
