/*
 * Shows a grid of colour swatches whose adapter is rebuilt around the current image, taken from
 * the arguments or from setImage.
 */
package fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import app.ui.adapter.ColorPickerAdapter;

import com.prodict.elesf.R;

/** The colour tab of the map editor: the map colours, each drawn with the chosen image. */
public class ColorPickerFragment extends Fragment {

    private GridView gridView;
    private String image;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // An image given through setImage before the view exists wins over the "image" argument.
        if (image == null) {
            image = getArguments().getString("image");
        }
        gridView = (GridView) inflater.inflate(R.layout.fragment_picker, container, false);
        gridView.setAdapter(new ColorPickerAdapter(getActivity(), image));
        return gridView;
    }

    public void setImage(String image) {
        this.image = image;
        // Before onCreateView there is no grid yet; the stored image is used when the grid is
        // made.
        if (gridView != null) {
            gridView.setAdapter(new ColorPickerAdapter(getActivity(), image));
        }
    }
}
