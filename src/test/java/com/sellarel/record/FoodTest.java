/*
 * Walks the food screens from patient 2001's record. The search screen first shows groups, a name
 * search narrows the list to matching foods, and clearing the search brings the groups back. A
 * group opens its food list, and a food opens its detail. Each step waits for a known text because
 * content loads after the screen starts.
 */
package com.sellarel.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.sellarel.AppTestSupport;
import com.sellarel.doctor.R;
import com.sellarel.doctor.team.food.FoodDetailActivity;
import com.sellarel.doctor.team.food.FoodListActivity;
import com.sellarel.doctor.team.food.FoodSearchActivity;
import com.sellarel.doctor.team.patient.PatientDataActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Foods, from the patient's record: search by name, a group's list, a food's detail. */
@RunWith(RobolectricTestRunner.class)
public class FoodTest extends AppTestSupport {

    @Test
    public void foodsAreSearchedListedAndShown() throws Exception {
        PatientDataActivity record = RecordPath.openPatient(2001, "王建国");
        record.findViewById(R.id.btn_food).performClick();
        final FoodSearchActivity search = followStartedActivity(record, FoodSearchActivity.class);
        final View root = RecordPath.root(search);
        waitFor(() -> RecordPath.find(root, "水果") != null);

        ((EditText) search.findViewById(R.id.ce_search_food)).setText("米");
        search.findViewById(R.id.iv_icon_search).performClick();
        waitFor(() -> RecordPath.find(root, "米饭") != null);
        // The search for "米" keeps 米饭 and leaves out 馒头, which shows the list is filtered, not
        // just appended to.
        assertTrue(RecordPath.find(root, "馒头") == null);

        // Clearing the field brings the group list back, so 水果 can be tapped.
        search.findViewById(R.id.iv_delete).performClick();
        RecordPath.tapText(root, "水果");
        final FoodListActivity fruit = followStartedActivity(search, FoodListActivity.class);
        waitFor(() -> RecordPath.find(RecordPath.root(fruit), "香蕉") != null);
        RecordPath.tapText(RecordPath.root(fruit), "香蕉");

        final FoodDetailActivity banana = followStartedActivity(fruit, FoodDetailActivity.class);
        // The detail's list shows other foods of the group. The wait uses 苹果 because the food
        // itself is left out of that list, as the last assertion checks.
        waitFor(() -> RecordPath.find(banana.findViewById(R.id.rv_list), "苹果") != null);
        List<String> shown = texts(RecordPath.root(banana));
        assertEquals("香蕉", ((android.widget.TextView) banana.findViewById(R.id.name)).getText().toString());
        assertFalse(shown.toString(), texts(banana.findViewById(R.id.rv_list)).contains("香蕉"));
    }
}
