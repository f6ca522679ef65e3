/*
 * Lists posts with a title, a description and a thumbnail. Tapping a post opens a detail screen
 * chosen by its type string. YOUTUBE, IMAGE, VIDEO, AUDIO and MP3 each go to their own activity,
 * with the post and user ids as extras. A post of any other type does nothing when tapped.
 */
package app.zennetix.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.SingleVertical;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowFullImageActivity;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

public class VerticalAdapter extends RecyclerView.Adapter<VerticalAdapter.MyViewHolder> {

    /**
     * Replaced by the caller's list in the constructor; rows are read from it at bind time and
     * again on each tap.
     */
    private List<SingleVertical> data = new ArrayList<>();
    private Context context;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView description;
        ImageView postImage;
        /**
         * The row's container, which is the tap target for opening the post.
         */
        LinearLayout layout;
        public MyViewHolder(View v) {
            super(v);
            postImage = v.findViewById(R.id.post_image);
            title = v.findViewById(R.id.title);
            description = v.findViewById(R.id.description);
            layout = v.findViewById(R.id.layout);
        }

    }

    public VerticalAdapter(List<SingleVertical> data,Context context) {
        this.data = data;
        this.context=context;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vertical_single_row, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        AQuery aq = new AQuery(context);

        holder.title.setText(data.get(position).getPostTitle());
        holder.description.setText(data.get(position).getPostDesc());

        // An empty thumbnail shows the app logo. Otherwise AQuery loads the thumbnail with caching
        // and shows loading_bg if the load fails.
        if (data.get(position).getPostThumb().equalsIgnoreCase(""))
            holder.postImage.setImageResource(R.drawable.logo_128);
        else {
            aq.id(holder.postImage).image(data.get(position).getPostThumb(), true, true, 0,R.drawable.loading_bg);
        }

        // A new listener is set on each bind, replacing the one from the holder's previous row. It
        // uses the position captured at bind time.
        holder.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The first switch maps the type string to a code, matching case exactly. For
                // example, "IMAGE" gives 1 and opens ShowFullImageActivity, while "image" falls to
                // -1. No case in the second switch handles -1, so the tap does nothing.
                int res;
                switch (data.get(position).getPostType()) {
                    case "YOUTUBE":
                        res=0;
                        break;

                    case "IMAGE":
                        res=1;
                        break;

                    case "VIDEO":
                        res=2;
                        break;

                    case "AUDIO":
                        res=3;
                        break;

                    case "MP3":
                        res=4;
                        break;

                    default:
                        res=-1;
                        break;
                }

                // Every case passes postId and userId. The last case needs no break because
                // nothing follows it.
                switch (res){

                    case 0:
                        Intent intent = new Intent(context, ShowYouTubeVideoActivity.class);
                        intent.putExtra("postId", data.get(position).getPostId());
                        intent.putExtra("userId", data.get(position).getUserId());
                        context.startActivity(intent);
                        break;

                    case 1:
                        Intent intentImage = new Intent(context, ShowFullImageActivity.class);
                        intentImage.putExtra("postId", data.get(position).getPostId());
                        intentImage.putExtra("userId", data.get(position).getUserId());
                        context.startActivity(intentImage);
                        break;

                    case 2:
                        Intent intentVideo = new Intent(context, ShowNormalVideoActivity.class);
                        intentVideo.putExtra("postId", data.get(position).getPostId());
                        intentVideo.putExtra("userId", data.get(position).getUserId());
                        context.startActivity(intentVideo);
                        break;

                    // "AUDIO" opens the SoundCloud screen and "MP3" opens ShowAudioActivity. Both
                    // also receive the raw type string as mediaType, so the screen can tell which
                    // type it was given.
                    case 3:
                        Intent intentAudio = new Intent(context, ShowSoundCloudAudioActivity.class);
                        intentAudio.putExtra("postId", data.get(position).getPostId());
                        intentAudio.putExtra("userId", data.get(position).getUserId());
                        intentAudio.putExtra("mediaType", data.get(position).getPostType());
                        context.startActivity(intentAudio);
                        break;

                    case 4:
                        Intent intentMp3 = new Intent(context, ShowAudioActivity.class);
                        intentMp3.putExtra("postId", data.get(position).getPostId());
                        intentMp3.putExtra("userId", data.get(position).getUserId());
                        intentMp3.putExtra("mediaType", data.get(position).getPostType());
                        context.startActivity(intentMp3);
                }


            }
        });

    }


    /**
     * One row per post in the list.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

}
