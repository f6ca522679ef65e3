/*
 * Lists the phone's contacts that have a number and opens a prefilled text message to the tapped
 * one. Reading contacts needs READ_CONTACTS: if it is already granted, onCreate calls showContacts
 * at once; otherwise it asks, and onRequestPermissionsResult either calls showContacts or shows
 * the empty message. showContacts reads names and numbers from the contacts provider into a list
 * that ContactsAdapter binds, one row per number.
 */
package app.zennetix.view.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Invite friends: the phone's contacts with a number; a tap opens a text message to that number
 * with the invitation, the same one the invite ads share.
 */
public class GetContactsActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult; any other request code falls through to the empty
     * message.
     */
    private static final int CONTACTS_PERMISSION_REQUEST = 1;
    /**
     * Sent as the "sms_body" extra of each invitation.
     */
    private static final String INVITE = "Check out ZenneTix! I use it to make my own network in the entertainment industry. Get it for free at http://link.host.example/app";

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title)).setText("Invite friends");
        ((TextView) findViewById(R.id.no_data)).setText("No contacts with a phone number.");
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, CONTACTS_PERMISSION_REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the permission dialog is dismissed, so the length is
        // checked before reading index 0.
        if (requestCode == CONTACTS_PERMISSION_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showContacts();
        } else {
            // A denied permission shows the same empty text as having no contacts.
            findViewById(R.id.no_data).setVisibility(View.VISIBLE);
        }
    }

    private void showContacts() {
        List<String[]> contacts = new ArrayList<>();
        // The Phone table has one row per number, so a contact with two numbers is listed twice;
        // rows are sorted by display name ascending, and try-with-resources closes the cursor (a
        // null cursor is allowed there).
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC")) {
            // The null check covers a provider that returns no cursor, leaving the list empty.
            while (cursor != null && cursor.moveToNext()) {
                // Indexes 0 and 1 follow the projection order: display name, then number.
                contacts.add(new String[]{cursor.getString(0), cursor.getString(1)});
            }
        }
        findViewById(R.id.no_data).setVisibility(contacts.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setAdapter(new ContactsAdapter(contacts));
    }

    class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.Holder> {

        /**
         * Each entry is a two-element array: name at 0, number at 1.
         */
        private final List<String[]> contacts;

        ContactsAdapter(List<String[]> contacts) {
            this.contacts = contacts;
        }

        class Holder extends RecyclerView.ViewHolder {
            TextView name, number;

            Holder(View view) {
                super(view);
                name = view.findViewById(R.id.name);
                number = view.findViewById(R.id.detail);
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_text, parent, false));
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final String[] contact = contacts.get(position);
            holder.name.setText(contact[0]);
            holder.number.setText(contact[1]);
            // Set on every bind, so a recycled row always texts the contact it now shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The smsto: scheme opens a messaging app addressed to this number, with the
                    // invitation prefilled through "sms_body".
                    Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + contact[1]));
                    sms.putExtra("sms_body", INVITE);
                    startActivity(sms);
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
