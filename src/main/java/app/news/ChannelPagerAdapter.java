package app.news;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

/**
 * Holds the fragments of a ViewPager as a list of holders and keeps the pager in step when
 * fragments are inserted. Each holder's position field records where the pager last placed its
 * fragment, and -1 means it must be placed again. addFragment resets that field for fragments that
 * shift, and getItemPosition turns the reset into POSITION_NONE so the pager rebuilds them. Pager
 * state is neither saved nor restored, and destroyItem detaches items that fall beyond the count.
 */
public class ChannelPagerAdapter extends FragmentPagerAdapter {
    private final FragmentManager fragmentManager;
    private final ArrayList<FragmentHolder> fragments = new ArrayList<>();


    public ChannelPagerAdapter(FragmentManager fm) {
        super(fm);
        this.fragmentManager = fm;
    }

    @Override
    public final int getItemPosition(Object object) {
        // The pager's object is compared against each held fragment; FragmentHolder.equals is not
        // used on this path.
        for (int i = 0; i < fragments.size(); ++i) {
            FragmentHolder fragmentHolder = fragments.get(i);
            if (object.equals(fragmentHolder.fragment)) {
                // A fragment that was reset, is not added or is detached gets POSITION_NONE and
                // records its index, so the next call at the same index returns
                // POSITION_UNCHANGED.
                if (fragmentHolder.position < 0 || !fragmentHolder.fragment.isAdded() || fragmentHolder.fragment.isDetached()) {
                    fragmentHolder.position = i;
                    return POSITION_NONE;
                } else if (fragmentHolder.position == i) {
                    return POSITION_UNCHANGED;
                } else {
                    // The fragment has moved since its last recorded index, so its current index
                    // is returned.
                    return i;
                }
            }
        }
        // A fragment no longer in the list gets POSITION_NONE, so the pager drops it.
        return POSITION_NONE;
    }

    @Override
    public Parcelable saveState() {
        // Returning null here, with restoreState empty, means no pager state survives a
        // recreation.
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        if (position >= 0 && position < fragments.size()) {
            return fragments.get(position).fragment;
        }
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    public void addFragment(Fragment fragment, int index) {
        // A fragment already held, compared by identity, is not added twice.
        if (fragment == null || fragments.contains(new FragmentHolder(fragment))) {
            return;
        }

        // The index must point inside the current list; an index equal to the size does nothing,
        // so this method cannot append.
        if (index >= 0 && index < fragments.size()) {
            fragments.add(index, new FragmentHolder(fragment));
            for (int i = index; i < fragments.size(); ++i) {
                // Every added fragment from the index on has shifted one place, so its recorded
                // position is reset to force repositioning.
                if (fragments.get(i).fragment.isAdded()) {
                    fragments.get(i).position = -1;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        super.startUpdate(container);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        final int count = getCount();
        // A position at or past the count belongs to a fragment no longer listed, so it is
        // detached in its own committed transaction before the base class handles it.
        if (position >= count) {
            FragmentTransaction trans = fragmentManager.beginTransaction();
            trans.detach((Fragment) object);
            trans.commit();
        }
        super.destroyItem(container, position, object);
    }

    public void addFragments(List<Fragment> fmList) {
        if (fmList == null || fmList.size() == 0) {
            return;
        }
        for (Fragment fragment : fmList) {
            if (!fragments.contains(new FragmentHolder(fragment))) {
                fragments.add(new FragmentHolder(fragment));
            }
        }
        // Fragments already held are skipped, and the pager is notified once after the loop.
        notifyDataSetChanged();
    }


    static class FragmentHolder {
        public final Fragment fragment;
        /**
         * Index at which the pager last placed the fragment, or -1 when it must be placed again.
         */
        public int position;

        public FragmentHolder(Fragment fragment) {
            this.fragment = fragment;
            this.position = -1;
        }

        @Override
        public boolean equals(Object o) {
            // Matches the wrapped fragment by identity, or a holder of the same fragment, so
            // contains finds a fragment already in the list.
            return o instanceof Fragment && o == fragment
                    || o instanceof FragmentHolder && ((FragmentHolder) o).fragment == fragment;
        }
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        // A view matches when it is the fragment's own root view or when the base class check
        // matches.
        return object != null && view == ((Fragment) object).getView() || super.isViewFromObject(view, object);
    }

    @Override
    public final int getCount() {
        return fragments.size();
    }


    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    public void refreshFragment(int position) {
        if (!CollectionUtils.isEmpty(fragments) && position < fragments.size()) {
            FragmentHolder holder = fragments.get(position);
            // The held fragment is cast to NewsListFragment, and video playback is stopped only
            // for a video channel.
            final NewsListFragment revisitedFragment = (NewsListFragment) holder.fragment;
            if (revisitedFragment != null && revisitedFragment.isVideoChannel()) {
                revisitedFragment.stopVisibleVideos();
            }
        }

    }
}
