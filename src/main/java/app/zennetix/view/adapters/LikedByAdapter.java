/*
 * Lists the users who liked something, with each row showing a picture, a name and a verified
 * badge. Tapping a row opens that user's profile. Pictures load through Fresco, and the head
 * drawable is shown when a user has no picture URL.
 */
package app.zennetix.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.LikedByModel;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.UserProfileActivity;

import com.androidquery.AQuery;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class LikedByAdapter extends RecyclerView.Adapter<LikedByAdapter.MainViewHolder> {

    /**
     * Built once from the constructor's context and reused to inflate every row.
     */
    private LayoutInflater inflater;
    Context context;

    private List<LikedByModel> likedByList;
    private AQuery aq;

    public LikedByAdapter(Context context, List<LikedByModel> likedByList) {
        this.inflater = LayoutInflater.from(context);
        this.likedByList = likedByList;
        this.context=context;
    }

    @Override
    public LikedByAdapter.MainViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = inflater.inflate(R.layout.item_likers_list, viewGroup, false);
        return new LikedByAdapter.MainViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final LikedByAdapter.MainViewHolder mainViewHolder, final int i) {

        aq = new AQuery(context);

        LikedByModel liker = likedByList.get(i);

        // An empty URL shows the head drawable. Otherwise a Fresco controller loads the URL, with
        // animations auto-playing so animated pictures move.
        if (liker.getUserProfilePic().equalsIgnoreCase("")) {
            mainViewHolder.imageViewUser.setActualImageResource(R.drawable.head);
        } else {

            AbstractDraweeController controller =
                    Fresco.newDraweeControllerBuilder()
                            .setUri(Uri.parse(liker.getUserProfilePic()))
                            .setAutoPlayAnimations(true)
                            .build();

            mainViewHolder.imageViewUser.setController(controller);
        }

        mainViewHolder.tvUserName.setText(liker.getUserName());

        // Visibility is set in both branches because holders are recycled, and a badge left
        // visible from a previous user would otherwise stay on this row.
        if (likedByList.get(i).isVerified()) {
            mainViewHolder.verifiedIcon.setVisibility(View.VISIBLE);
        } else {
            mainViewHolder.verifiedIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return likedByList.size();
    }

    /**
     * Wires the row's click once, at creation, rather than on each bind.
     */
    class MainViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView imageViewUser;
        TextView tvUserName;
        ImageView verifiedIcon;
        View layout;
        PrefUtils prefUtils;

        public MainViewHolder(View layout) {
            super(layout);
            this.layout = layout;
			imageViewUser = layout.findViewById(R.id.liked_media_userpic);
            tvUserName = layout.findViewById(R.id.liked_media_username);
            verifiedIcon = layout.findViewById(R.id.icon_verified);

            prefUtils = new PrefUtils(context);

            this.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so a row that has moved since it was bound
                    // still opens the right user.
                    goToUserProfile(getAdapterPosition());
                }
            });
        }

        /**
         * Passes the user's id under the "userId" key, the same key the follow adapter uses for
         * the profile screen.
         */
        private void goToUserProfile(int position) {
            Intent i = new Intent(context, UserProfileActivity.class);
            i.putExtra("userId", likedByList.get(position).getUserId());
            context.startActivity(i);
        }

    }

}
