// Stand-in for the support library's android.support.v7.widget.SearchView: only its query listener type.
package android.support.v7.widget;

public class SearchView {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }
}
