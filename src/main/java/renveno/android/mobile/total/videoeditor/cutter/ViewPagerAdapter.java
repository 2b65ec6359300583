package renveno.android.mobile.total.videoeditor.cutter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * Tab order is fixed: 0 video, 1 audio, 2 photo. NumbOfTabs must be at most 3, and Titles must
 * hold at least NumbOfTabs entries.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    CharSequence Titles[];
    int NumbOfTabs;

    public ViewPagerAdapter(FragmentManager fm, CharSequence mTitles[], int mNumbOfTabsumb) {
        super(fm);

        this.Titles = mTitles;
        this.NumbOfTabs = mNumbOfTabsumb;

    }


    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:

                // A new fragment is created on each call, because the state adapter may destroy
                // and recreate pages.
                return new TabVideo();
            case 1:

                return new TabAudio();

            case 2:

                return new TabPhoto();


            default:
                return null;
        }

    }

    // This method return the titles for the Tabs in the Tab Strip

    @Override
    public CharSequence getPageTitle(int position) {
        return Titles[position];
    }

    // This method return the Number of tabs for the tabs Strip

    @Override
    public int getCount() {
        return NumbOfTabs;
    }

}
