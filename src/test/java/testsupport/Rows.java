package testsupport;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

/** Rows of an XRecyclerView list, whose adapter position 0 is the pull header. */
public final class Rows {
  private Rows() {
  }

  /** The view of data row position, scrolled into view. */
  public static View row(RecyclerView list, int position) {
    list.scrollToPosition(position + 1);
    Wait.until(() -> list.findViewHolderForAdapterPosition(position + 1) != null);
    return list.findViewHolderForAdapterPosition(position + 1).itemView;
  }

  public static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }
}
