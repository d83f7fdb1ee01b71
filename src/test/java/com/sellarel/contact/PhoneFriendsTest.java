/*
 * Replaces the device address book with AddressBook, a read-only ContentProvider registered under
 * the contacts authority. It then opens the phone-friends screen and checks how the screen groups,
 * filters and labels the entries against the server's contacts. The provider answers two kinds of
 * query: the phone-number query for one person, and any other query with one row per person.
 * Finally the test clicks the registered non-contact entry and follows it to the request card.
 */
package com.sellarel.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ExpandableListView;

import com.sellarel.AppTestSupport;
import com.sellarel.StartTest;
import com.sellarel.cloud.contact.ActivityApplyFriendDetail;
import com.sellarel.cloud.contact.ActivityListPhoneFriendState;
import com.sellarel.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/** Friends from the phone's address book. */
@RunWith(RobolectricTestRunner.class)
public class PhoneFriendsTest extends AppTestSupport {

    /** The host's address book: three people, one without a mobile number. */
    public static class AddressBook extends ContentProvider {
        /**
         * Each row is id, display name and number. The numbers use mixed formatting, and the third
         * is not a mobile number.
         */
        static final String[][] PEOPLE = {{"1", "王叔", "+86 139-0000-0001"}, {"2", "刘秀英", "139 0000 0002"}, {"3", "Office", "010-1234"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] p : PEOPLE) {
                // Phone-number queries are recognised by their URI prefix. They are answered only
                // for the person whose id is the first selection argument, so args must be
                // non-null.
                if (uri.toString().startsWith(ContactsContract.CommonDataKinds.Phone.CONTENT_URI.toString())) {
                    if (p[0].equals(args[0])) {
                        cursor.addRow(new Object[]{p[2]});
                    }
                } else {
                    // Six values per row, which must match the projection's length or
                    // MatrixCursor.addRow throws IllegalArgumentException. The name fills both the
                    // third and the last column.
                    cursor.addRow(new Object[]{p[0], "k" + p[0], p[1], 1, null, p[1]});
                }
            }
            // Returned even when empty; no query ever yields null.
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        /**
         * Writes are ignored: insert returns null, and delete and update report zero rows.
         */
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAddressBookMarksContactsAndOpensTheOthers() throws Exception {
        // Registered before sign-in, so every contacts query from the app reaches this provider.
        ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, new AddressBook());
        StartTest.signInAndOpenTeams();
        // Granted before the screen is built, so its first load can read the address book.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_CONTACTS);
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        final ActivityListPhoneFriendState screen = Robolectric.buildActivity(ActivityListPhoneFriendState.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityListPhoneFriendState.class)).setup().get();
        final ExpandableListView list = screen.findViewById(R.id.list_phone_friends);
        // Polls until the server comparison has labelled at least one entry as already added.
        waitFor(() -> texts(list).contains("已添加"));
        List<String> shown = texts(list);
        // The formatted numbers must appear as plain eleven-digit numbers, without prefix, spaces
        // or dashes.
        assertTrue(shown.toString(), shown.contains("王叔") && shown.contains("13900000001"));
        assertTrue(shown.toString(), shown.contains("刘秀英") && shown.contains("13900000002") && shown.contains("添加"));
        // The entry without a mobile number is left out.
        assertTrue(shown.toString(), !shown.contains("Office"));
        // The entries fall into exactly two groups.
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());

        // 刘秀英 is registered but not a contact: her card opens
        int liu = -1;
        // Finds the visible row showing the second person; if several match, the last one wins.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains("刘秀英")) {
                liu = i;
            }
        }
        View row = list.getChildAt(liu);
        // The click uses the row's flat position and the id the list reports for it.
        list.performItemClick(row, liu, list.getItemIdAtPosition(liu));
        waitFor(() -> Shadows.shadowOf(screen).peekNextStartedActivity() != null);
        final ActivityApplyFriendDetail card = followStartedActivity(screen, ActivityApplyFriendDetail.class);
        // The card loads the person's details asynchronously, so its window text is polled.
        waitFor(() -> texts(card.getWindow().getDecorView()).contains("刘秀英"));
    }
}
