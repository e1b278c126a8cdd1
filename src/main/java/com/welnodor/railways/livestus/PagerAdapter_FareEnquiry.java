/*
 * Builds the pages of a fare enquiry view pager, one FareEnquiry_Fragment per travel class. Each
 * page gets the same date, source, destination, train and quota strings plus the class found at
 * its own position in class_array. The eight cases build identical bundles and differ only in that
 * index, so positions 0 to 7 are supported and any higher position gets null. The page count comes
 * from NumOfTabs, not from the list, so NumOfTabs must not exceed class_array.size() or 8.
 * FragmentStatePagerAdapter may drop off-screen pages and call getItem again, and each call builds
 * a new fragment.
 */
package com.welnodor.railways.livestus;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.welnodor.railways.livestus.Fragments.FareEnquiry_Fragment;

import java.util.ArrayList;

public class PagerAdapter_FareEnquiry extends FragmentStatePagerAdapter {
    int mNumOfTabs;
    /**
     * Read by page position, so entry i becomes the "cls" argument of page i; it must hold at
     * least mNumOfTabs entries.
     */
    ArrayList<String> class_array;
    /**
     * Passed unchanged to every page; only "cls" differs from page to page.
     */
    String mdy,src_code,dst_code,train_code,quota;


    /**
     * The list reference itself is stored, so changes the caller makes to it later show up in
     * pages built after that change.
     */
    public PagerAdapter_FareEnquiry(FragmentManager fm, int NumOfTabs, ArrayList<String> class_array, String mdy, String src_code, String dst_code, String train_code, String quota) {
        super(fm);
        this.mNumOfTabs = NumOfTabs;
        this.class_array = class_array;
        this.mdy=mdy;
        this.src_code=src_code;
        this.dst_code=dst_code;
        this.train_code=train_code;
        this.quota=quota;

    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
            {
                // Arguments are attached before the fragment is returned, so the fragment manager
                // keeps them when it recreates the page.
                Bundle bundle = new Bundle();
                // Example: with class_array ["1A", "2A", "3A"], position 0 gives "1A". An index
                // past the list's end throws IndexOutOfBoundsException.
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 1:
            {
                Bundle bundle = new Bundle();
                // Position 1 reads the second class; with ["1A", "2A", "3A"] that is "2A".
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 2:
            {
                Bundle bundle = new Bundle();
                // Position 2 reads the third class, "3A" in the same example, which is the last
                // valid index for a three-entry list.
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 3:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 4:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 5:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 6:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            case 7:
            {
                Bundle bundle = new Bundle();
                bundle.putString("cls",class_array.get(position));
                bundle.putString("mdy", mdy);
                bundle.putString("src_code",src_code);
                bundle.putString("dst_code",dst_code);
                bundle.putString("train_code",train_code);
                bundle.putString("quota",quota);
                FareEnquiry_Fragment tab = new FareEnquiry_Fragment();
                tab.setArguments(bundle);
                return tab;
            }

            // Reached for positions above 7 or below 0.
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        // Must agree with class_array's size, because getItem indexes that list by every position
        // below this count.
        return mNumOfTabs;
    }
}
