/*
 * Builds the level guide and checks the number of rows, the key count in the last row, and the
 * header title.
 */
package bodykey.main.ui.level;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dornetra.taiwan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** DASH9: the level guide lists the thirty levels with the keys each needs. */
@RunWith(RobolectricTestRunner.class)
public class LevelGuideTest {

    @Test
    public void listsThirtyLevels() {
        LevelGuide guide = Robolectric.buildActivity(LevelGuide.class).setup().get();
        ListView levels = (ListView) guide.findViewById(R.id.lvLevel);
        assertEquals(30, levels.getAdapter().getCount());
        // The adapter's getView is called directly with no convertView, because the ListView has
        // not laid out its rows; index 29 is the thirtieth level.
        TextView last = (TextView) levels.getAdapter().getView(29, null, levels).findViewById(R.id.tvLevelKey);
        assertEquals("100", last.getText().toString());
        assertEquals("Level guide", ((TextView) guide.findViewById(bodykey.base.R.id.tv_common_ui_header_title)).getText().toString());
    }
}
