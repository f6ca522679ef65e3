/*
 * Shows a horizontal row of users, each with a name, categories, a profile picture and a follow
 * button. Tapping the picture opens that user's profile. Tapping follow posts the user's id and
 * the viewer's account type to the follow endpoint, using the token from the saved login data. A
 * successful reply removes that user's row from the list. The list is the caller's own, and both
 * click handlers and the reply callback read and change it.
 */
package app.zennetix.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.SingleHorizontal;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.UserProfileActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HorizontalAdapter extends RecyclerView.Adapter<HorizontalAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list, so rows removed after a
     * follow are also removed from the caller's list.
     */
    List<SingleHorizontal> data = new ArrayList<>();
    private Context context;
    /**
     * When set, this dialog is hidden once each follow reply has been handled, whatever the
     * outcome.
     */
    private Viewdialog viewdialog;
    private PrefUtils prefUtils;
    /**
     * Replaced on every bind and every follow tap; the failure toast takes its context from
     * whichever instance is current when the reply arrives.
     */
    private AQuery aq;

    /**
     * Looks up the row's four views once, when the row view is created, so binding only has to set
     * their contents.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView userName;
        TextView categories;
        ImageView profilePic;
        Button followBtn;

        public MyViewHolder(View v) {
            super(v);
            userName = v.findViewById(R.id.user_name);
            categories = v.findViewById(R.id.categories);
            profilePic = v.findViewById(R.id.profile_pic);
            followBtn = v.findViewById(R.id.follow_btn);
        }

    }

    /**
     * The context is later used to build AQuery and PrefUtils and to start the profile activity.
     */
    public HorizontalAdapter(List<SingleHorizontal> data,Context context) {
        this.data = data;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.horizontal_single_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        aq = new AQuery(context);

        holder.categories.setText(data.get(position).getCategories());
        holder.userName.setText(data.get(position).getUserName());

        // An empty picture URL shows the head drawable without a request; otherwise AQuery loads
        // the URL with memory and file caching, no target width, and the head drawable as the
        // fallback.
        if (data.get(position).getProfilePic().equalsIgnoreCase(""))
            holder.profilePic.setImageResource(R.drawable.head);
        else {
            aq.id(holder.profilePic).image(data.get(position).getProfilePic(), true, true, 0,R.drawable.head);
        }

        holder.profilePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserProfileActivity.class);
                // The row's position is read at tap time, since rows before it may have been
                // removed after it was bound.
                intent.putExtra("userId", data.get(holder.getAdapterPosition()).getUserId());
                context.startActivity(intent);
            }
        });

        // The follow flow runs on each tap, and nothing stops a second tap before the first reply
        // arrives.
        holder.followBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                aq = new AQuery(context);
                prefUtils = new PrefUtils(context);
                // The row object itself is kept, not its index, so the reply can find it again
                // with indexOf, which compares rows with equals.
                final SingleHorizontal user = data.get(holder.getAdapterPosition());

                // Both values come from the saved login data; the token becomes the Bearer header
                // on the request.
                HashMap<String, String> pref = prefUtils.getLoginData();
                String token = pref.get("token");
                String accountType = pref.get("account_type");

                // If building the body throws, the exception is printed and the request is still
                // sent with whatever fields were already put.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("user_id", user.getUserId());
                    jsonObject.put("account_type", accountType);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                // A null response covers a failed request and shows the status message. An "error"
                // of false removes the row. An "error" of true shows the server's message. A
                // missing key throws JSONException, which is printed, and nothing is shown.
                AjaxCallback<JSONObject> cb= new AjaxCallback<JSONObject>() {
                    @Override
                    public void callback(String url, JSONObject response, AjaxStatus status) {
                        if (response != null) {
                            try {
                                if (!response.getBoolean("error")) {
                                    // The followed user is looked up when the reply comes, as
                                    // another follow may have removed a row meanwhile; a second
                                    // reply for the same row finds it gone.
                                    int at = data.indexOf(user);
                                    if (at != -1) {
                                        data.remove(at);
                                        notifyItemRemoved(at);
                                        // The rows after the removed one, which all shift down by
                                        // one, are rebound too.
                                        notifyItemRangeChanged(at, data.size());
                                    }
                                } else {
                                    Toast.makeText(context, response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        // Reached after every branch, including a caught JSONException, so the
                        // dialog never stays up.
                        if (viewdialog != null) {
                            viewdialog.hideDialog();
                        }

                    }
                }.header("Content-Type", "application/json");

                // The Authorization header is added to the same callback that already carries
                // Content-Type, so the request sends both headers with the JSON body.
                aq.post("https://service.example/api/v1/user/follow-unfollow-user", jsonObject, JSONObject.class, cb.header("Authorization", "Bearer " + token));

            }
        });


    }


    /**
     * The count follows the shared list, so it drops by one after each successful follow.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

}
