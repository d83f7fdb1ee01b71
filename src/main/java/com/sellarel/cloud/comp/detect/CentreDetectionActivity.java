/*
 * Shows the person being measured and uses a radio group to switch between blood pressure, blood
 * sugar and weight, with ReadingInputs showing the inputs and saving the reading. The person comes
 * from the intent extra and can be replaced through a dialog backed by GeguaPersonsChoosedAdapter.
 * That adapter is filled from the contact cache at start and again each time the
 * ContactCacheController notifies its observers; the observer is added in onCreate and removed in
 * onDestroy. Both the inputs shown and the record type saved come from typeOf on the checked
 * button.
 */
package com.sellarel.cloud.comp.detect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sellarel.base.BaseActivity;
import com.sellarel.cloud.comp.detect.adapter.GeguaPersonsChoosedAdapter;
import com.sellarel.cloud.contact.AppContext;
import com.sellarel.cloud.contact.cache.ContactCache;
import com.sellarel.cloud.contact.controller.ContactCacheController;
import com.sellarel.cloud.measure.ReadingInputs;
import com.sellarel.doctor.R;
import com.sellarel.mcloud.data.bean.dbtable.ContactPerson;

import java.util.Observable;
import java.util.Observer;

/**
 * "代测": measuring for another person. The measuring devices (Bluetooth meters) cannot be
 * had here, so the readings taken for the person are entered by hand: blood pressure, blood
 * sugar or weight. A saved reading is uploaded as that person's measure record (type "bp", "bs"
 * or "weight") in the person's team.
 * <p>
 * Started with the person to measure (ContactPerson: contactPersonID is the patient id,
 * serviceId the team). Tapping the person chooses another one: me or a contact who allows me to
 * measure them (GeguaPersonsChoosedAdapter over the contact cache; no team).
 */
public class CentreDetectionActivity extends BaseActivity implements View.OnClickListener {

    private static final String EXTRA_PERSON = "contact_person";

    private ContactPerson person;
    private TextView nameView;
    private TextView infoView;
    private GeguaPersonsChoosedAdapter personsAdapter;
    private ContactCacheController contacts;
    /** Reloads the persons when the contacts have been loaded from the server. */
    private final Observer contactsObserver = new Observer() {
        @Override
        public void update(Observable observable, Object data) {
            personsAdapter.loadContacts((ContactCache) contacts.getCache());
        }
    };
    private RadioGroup kindGroup;
    private ReadingInputs inputs;

    public static void start(Context context, ContactPerson person) {
        Intent intent = new Intent(context, CentreDetectionActivity.class);
        // The cast to Parcelable selects the Parcelable overload of putExtra, which matches
        // getParcelableExtra in onCreate.
        intent.putExtra(EXTRA_PERSON, (android.os.Parcelable) person);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        person = getIntent().getParcelableExtra(EXTRA_PERSON);
        // Without a person there is nothing to measure, so the screen closes before any view is
        // built; onDestroy copes with this because contacts is still null.
        if (person == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_centre_detection);
        initActionBar();

        nameView = (TextView) findViewById(R.id.tv_detect_name);
        infoView = (TextView) findViewById(R.id.tv_detect_info);
        showPerson(person);
        // The app-wide cache controller is cast to ContactCacheController; its cache is read once
        // now and again on each update.
        contacts = (ContactCacheController) AppContext.getInstance().getCacheController();
        personsAdapter = new GeguaPersonsChoosedAdapter(this);
        personsAdapter.loadContacts((ContactCache) contacts.getCache());
        contacts.addObserver(contactsObserver);
        findViewById(R.id.ll_detect_person).setOnClickListener(this);

        kindGroup = (RadioGroup) findViewById(R.id.rg_detect_kind);
        inputs = new ReadingInputs(findViewById(android.R.id.content));
        findViewById(R.id.btn_detect_save).setOnClickListener(this);

        kindGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                showKind(checkedId);
            }
        });
        // If the layout already checks this button, check() returns without calling the listener,
        // so showKind is also called directly to make sure the bp inputs are shown at start.
        kindGroup.check(R.id.rb_detect_bp);
        showKind(R.id.rb_detect_bp);
    }

    @Override
    protected void onDestroy() {
        if (contacts != null) {
            // Removing the observer stops the shared controller from calling back into this
            // finished activity and keeping it reachable.
            contacts.deleteObserver(contactsObserver);
        }
        super.onDestroy();
    }

    /**
     * Replaces the person that save() uses, so a choice in the dialog changes whose record is
     * written.
     */
    private void showPerson(ContactPerson p) {
        person = p;
        nameView.setText(p.getDisplayName());
        infoView.setText(describe(p));
    }

    private void choosePerson() {
        new AlertDialog.Builder(this)
                .setTitle(R.string.detect_choose_person)
                .setAdapter(personsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which indexes the adapter's current items, the same list the dialog
                        // shows.
                        showPerson((ContactPerson) personsAdapter.getItem(which));
                    }
                })
                .show();
    }

    private void initActionBar() {
        TextView title = (TextView) findViewById(R.id.actionbar_title);
        title.setText(R.string.detect_title);
        ImageButton back = (ImageButton) findViewById(R.id.actionbar_left);
        back.setImageResource(R.drawable.public_ic_back);
        back.setOnClickListener(this);
    }

    /**
     * Joins gender, birthday and height with two spaces and skips the parts that are missing.
     * Example: a male with no birthday and height 170 gives the male string, two spaces, then
     * detect_height formatted with 170. A person with none of the three gives an empty string.
     */
    private String describe(ContactPerson p) {
        StringBuilder info = new StringBuilder();
        // getGender is a Boolean: true picks male, false picks woman, and null adds nothing.
        if (p.getGender() != null) {
            info.append(getString(p.getGender() ? R.string.male : R.string.woman));
        }
        if (!TextUtils.isEmpty(p.getBirthday())) {
            if (info.length() > 0) info.append("  ");
            info.append(p.getBirthday());
        }
        if (!TextUtils.isEmpty(p.getHeight())) {
            if (info.length() > 0) info.append("  ");
            info.append(getString(R.string.detect_height, p.getHeight()));
        }
        return info.toString();
    }

    /** The type of the records of the checked kind: "bp", "bs" or "weight". */
    private static String typeOf(int checkedId) {
        // Any id other than the two named buttons, including -1 when nothing is checked, falls
        // through to "weight".
        return checkedId == R.id.rb_detect_bp ? "bp" : checkedId == R.id.rb_detect_bs ? "bs" : "weight";
    }

    private void showKind(int checkedId) {
        inputs.show(typeOf(checkedId));
    }

    private void save() {
        // Missing ids become 0, so a person picked in the dialog, who carries no team, is saved
        // with serviceId 0.
        int patientId = person.getContactPersonID() == null ? 0 : person.getContactPersonID();
        int serviceId = person.getServiceId() == null ? 0 : person.getServiceId();
        // The record type is read from the checked button at save time, so it matches the inputs
        // that showKind last displayed.
        inputs.save(this, typeOf(kindGroup.getCheckedRadioButtonId()), patientId, serviceId);
    }

    @Override
    public void onClick(View v) {
        // One listener serves the back button, the save button and the person row, told apart by
        // view id.
        switch (v.getId()) {
            case R.id.actionbar_left:
                finish();
                break;
            case R.id.btn_detect_save:
                save();
                break;
            case R.id.ll_detect_person:
                choosePerson();
                break;
            default:
                break;
        }
    }
}
