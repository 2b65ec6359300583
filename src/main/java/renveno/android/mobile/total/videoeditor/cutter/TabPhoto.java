/*
 * Shows the images in Utils.IMAGEGALLARY in a grid whose column count comes from the screen width.
 * When the list is empty, a card is shown that opens the gallery screen and finishes the host
 * activity.
 */
package renveno.android.mobile.total.videoeditor.cutter;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import renveno.android.mobile.total.videoeditor.cutter.adapter.ImageGallaryAdapter;

public class TabPhoto extends Fragment {

    RecyclerView gridView;
    CardView cv_wc_screen;
    ImageGallaryAdapter gridAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tab_photo, container, false);
        gridView = (RecyclerView) view.findViewById(R.id.gridView2);
        cv_wc_screen = (CardView) view.findViewById(R.id.cv_wc_screen);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // 100 dp converted to pixels; it sets the minimum width of a column.
        float dp = 100 * (metrics.density);
        // Integer division of the display width by that column width, capped at 3 below. For
        // example, 1080 px at density 3 gives 1080 / 300 = 3.6, which becomes 3, and 720 px at
        // density 1.5 gives 720 / 150 = 4.8, which becomes 4 and is then capped to 3.
        int columns = (int) ((getActivity().getWindowManager().getDefaultDisplay().getWidth()) / dp);

        if (columns > 3)
            columns = 3;
        GridLayoutManager lLayout = new GridLayoutManager(getActivity(),columns);
        gridView.setLayoutManager(lLayout);


        /* here set data is listview */
        gridAdapter = new ImageGallaryAdapter(getActivity(), Utils.IMAGEGALLARY);
        gridView.setAdapter(gridAdapter);

        ViewCompat.setNestedScrollingEnabled(gridView, true);

        // The card shows only when the image list is empty.
        if (Utils.IMAGEGALLARY.size() > 0) {
            cv_wc_screen.setVisibility(View.GONE);
        } else {
            cv_wc_screen.setVisibility(View.VISIBLE);
        }

        cv_wc_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(), GallaryActivity.class);
                startActivity(i);
                getActivity().finish();
            }
        });

        return view;
    }
}
