package bodykey.challenge.ui.inbitation;

import android.view.View;

/**
 * Callback for a row click. It receives the row position and the view that was clicked.
 */
public interface SetItemClickListner {

    /**
     * pos: 아이템의 포지션(row의 번호, ID등)
     * v:   클릭한 뷰
     * */
    void onSelectItem(int pos, View v);
    
}
