// Stand-in for Google Play services' MapFragment (com.google.android.gms.maps): no renderer here.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** The fragment a layout inflates for a map; its view is a blank area. */
public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns a blank view, unlike Play services, whose fragment view draws the map.
        return new View(getActivity());
    }

    public GoogleMap getMap() {
        return map;
    }
}
