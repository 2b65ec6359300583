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
                TabVideo tab1 = new TabVideo();
                return tab1;
            case 1:

                TabAudio tab2 = new TabAudio();
                return tab2;

            case 2:

                TabPhoto tab3 = new TabPhoto();
                return tab3;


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
