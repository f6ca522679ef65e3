/*
 * Shows a user's video posts in a two-column staggered grid built from a JSON array passed in the
 * fragment arguments, or a placeholder message when there are none. onCreateView parses the
 * "videos" argument into videoPostsList and calls getUserProfileData, which chooses between the
 * grid and the placeholder. The inner adapter binds thumbnails and opens a YouTube or ordinary
 * video screen on tap. When the logged-in user's session id matches userId, it also offers a
 * delete button. A confirmed delete sends the post id to the server through deletePost, which on
 * success removes the item from the shared list and rebuilds the grid with a new adapter.
 */
package app.zennetix.view.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.zennetix.R;
import app.zennetix.model.ProfilePostsModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.ShowNormalVideoActivity;
import app.zennetix.view.activities.ShowYouTubeVideoActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserVideoPostFragment extends Fragment {

    private AQuery aq;
    private Viewdialog viewdialog;

    private RecyclerView recyclerViewUserVideo;
    private UserVideoPostAdapter userVideoPostAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Starts empty, so getUserProfileData shows the placeholder if parsing the "videos" argument
     * throws; the adapter and deletePost work on this same list instance.
     */
    private List<ProfilePostsModel> videoPostsList = new ArrayList<>();

    private TextView noPost;
    /**
     * Login data read from PrefUtils; the "id" entry decides ownership and the "token" entry goes
     * into the Authorization header of the delete request.
     */
    private HashMap<String,String> session;
    private PrefUtils prefUtils;
    /**
     * Owner of the listed posts, taken from the "userId" argument and compared, ignoring case,
     * with the session id.
     */
    private String userId;

    public UserVideoPostFragment(){

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_posts, container, false);

        // The arguments must carry "userId" and "videos"; with no bundle set, the getString call
        // below throws.
        Bundle bundle = getArguments();
        noPost = view.findViewById(R.id.no_post);
        recyclerViewUserVideo = view.findViewById(R.id.recycler_media_user_video);
        recyclerViewUserVideo.setNestedScrollingEnabled(false);
        prefUtils = new PrefUtils(getActivity());
        session = prefUtils.getLoginData();
        aq = new AQuery(getActivity());
        viewdialog = new Viewdialog(getActivity());
        userId = bundle.getString("userId");

        // A malformed "videos" string is only logged, leaving the list empty so the placeholder
        // text appears.
        try {
            videoPostsList = ConversionHelper.getProfilePosts(new JSONArray(bundle.getString("videos")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
       getUserProfileData();

        return view;
    }

    /**
     * Makes no request; it only decides between the grid and the placeholder from the list already
     * parsed. Example: an empty list viewed by its owner (session id "42", userId "42") shows the
     * upload prompt, while any other viewer sees "No content is uploaded."
     */
    public void getUserProfileData(){



        if (videoPostsList.size()>0) {
            noPost.setVisibility(View.GONE);
            recyclerViewUserVideo.setVisibility(View.VISIBLE);
            // Two vertical columns; the staggered layout lets thumbnails of different heights
            // stack without aligning rows.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                    2,
                    StaggeredGridLayoutManager.VERTICAL
            );
            recyclerViewUserVideo.setLayoutManager(staggeredGridLayoutManager);
            userVideoPostAdapter = new UserVideoPostAdapter(videoPostsList, getContext(), userId);

            recyclerViewUserVideo.setAdapter(userVideoPostAdapter);
        } else {
            noPost.setVisibility(View.VISIBLE);
            // Needs a non-null "id" entry in the session, or equalsIgnoreCase throws.
            if(session.get("id").equalsIgnoreCase(userId))
            {
                noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
            }
            else {
                noPost.setText("No content is uploaded.");
            }
            recyclerViewUserVideo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Adapter over the fragment's video list; it reads the fragment's session for the owner check
     * and calls the fragment's deletePost, so it depends on its enclosing fragment instance.
     */
    public class UserVideoPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<ProfilePostsModel> videoPostsList;
        Context context;
        String userId;
        /**
         * Shadows the fragment's aq; it is replaced on every bind and used only for loading
         * thumbnails.
         */
        AQuery aq;

        public UserVideoPostAdapter(List<ProfilePostsModel> videoPostsList, Context context, String userId) {
            this.videoPostsList = videoPostsList;
            this.context = context;
            this.userId = userId;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.layout_user_upload_video, parent, false);
                return new VideoHolder(view);
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A new AQuery per bind, built on the context the most recently created holder stored.
            aq = new AQuery(context);
            final ProfilePostsModel profilePostsModel = videoPostsList.get(position);
                // Loads the thumbnail with memory and file caching on, no target width, and
                // loading_bg as the fallback image.
                aq.id(((VideoHolder) holder).postThumbnail).image(profilePostsModel.getPostTumbnail(), true, true, 0, R.drawable.loading_bg);

                // Only the owner sees the delete control; both branches set visibility because
                // holders are recycled between items.
                if(session.get("id").equalsIgnoreCase(userId)){
                    ((VideoHolder)holder).deleteMedia.setVisibility(View.VISIBLE);
                }
                else {
                    ((VideoHolder)holder).deleteMedia.setVisibility(View.GONE);
                }

            ((VideoHolder)holder).layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any post type other than exactly "YOUTUBE" opens the ordinary video screen;
                    // both screens receive the owner's id and the post id.
                    if(profilePostsModel.getPostType().equals("YOUTUBE"))
                    {
                        Intent intent = new Intent(context, ShowYouTubeVideoActivity.class);
                        intent.putExtra("userId",userId);
                        intent.putExtra("postId",profilePostsModel.getPostId());
                        context.startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(context, ShowNormalVideoActivity.class);
                        intent.putExtra("userId",userId);
                        intent.putExtra("postId",profilePostsModel.getPostId());
                        context.startActivity(intent);
                    }
                }
            });

            ((VideoHolder)holder).deleteMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation dialog reuses the generic dialog_confirm layout retitled for
                    // deletion; the request is only sent from its Delete button, while close just
                    // dismisses it.
                    final Dialog dialogView = new Dialog(context, R.style.CustomAlertDialog);
                    dialogView.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialogView.setContentView(R.layout.dialog_confirm);
                    dialogView.show();
                    TextView title = dialogView.findViewById(R.id.title);
                    TextView txt = dialogView.findViewById(R.id.txt);
                    TextView yes = dialogView.findViewById(R.id.yes);
                    TextView close = dialogView.findViewById(R.id.close);
                    title.setText("Delete this post?");
                    yes.setText("Delete");
                    txt.setText("Are you sure you want to delete this media?");
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialogView.dismiss();
                        }
                    });
                    yes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        // Uses the position captured at bind time; after a successful delete the
                        // whole adapter is replaced, so every row is rebound with fresh positions.
                        deletePost(videoPostsList,position);
                        dialogView.dismiss();
                        }
                    });
                }
            });

        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public int getItemCount() {
            return videoPostsList.size();
        }

        /**
         * Holder for one video tile; its constructor overwrites the adapter's context with the
         * item view's context.
         */
        class VideoHolder extends RecyclerView.ViewHolder {

            View layout;
            ImageView postThumbnail;
            ImageView deleteMedia;

            public VideoHolder(View itemView) {
                super(itemView);
                layout = itemView;
                context = layout.getContext();
                postThumbnail = layout.findViewById(R.id.media_user_video);
                deleteMedia = layout.findViewById(R.id.delete_media);
            }

        }


    }
    /**
     * Posts {"post_id": ...} as JSON with the session token as a bearer header, showing the
     * progress dialog while waiting. On success it removes the entry from the list passed in, then
     * either rebuilds the layout manager and adapter or switches to the placeholder once the list
     * is empty. A server error shows its "message" in a toast; a null response shows the
     * AjaxStatus message.
     */
    private void deletePost(List<ProfilePostsModel> videoPostsList, int position) {
        viewdialog.showDialog();
        String token = session.get("token");
        JSONObject jsonObject = new JSONObject();
        try
        {
            jsonObject.put("post_id",videoPostsList.get(position).getPostId());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String deletePostUrl = "https://app.mediahub.example/api/v1/post/delete-post";
        // aq here is the fragment's AQuery, not the adapter's field of the same name.
        aq.post(deletePostUrl, jsonObject, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String url, JSONObject response, AjaxStatus status) {

                if (response != null) {
                    try {
                        boolean error = response.getBoolean("error");
                        if(!error){
                            // Mutates the same list the fragment field refers to, so the new
                            // adapter below sees the shorter list.
                            videoPostsList.remove(position);
                            if (videoPostsList.size()>0) {
                                noPost.setVisibility(View.GONE);
                                recyclerViewUserVideo.setVisibility(View.VISIBLE);
                                staggeredGridLayoutManager = new StaggeredGridLayoutManager(
                                        2,
                                        StaggeredGridLayoutManager.VERTICAL
                                );
                                recyclerViewUserVideo.setLayoutManager(staggeredGridLayoutManager);
                                userVideoPostAdapter = new UserVideoPostAdapter(videoPostsList, getContext(), userId);

                                recyclerViewUserVideo.setAdapter(userVideoPostAdapter);
                            } else {
                                noPost.setVisibility(View.VISIBLE);
                                // Only the owner can reach deletion, so the empty state uses the
                                // owner's prompt without repeating the id check.
                                noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
                                recyclerViewUserVideo.setVisibility(View.GONE);
                            }
                            viewdialog.hideDialog();
                        }
                        else{
                            viewdialog.hideDialog();
                            Toast.makeText(getActivity(), response.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(aq.getContext(), "Error : " + status.getMessage(), Toast.LENGTH_LONG).show();
                    viewdialog.hideDialog();
                }
            }
        }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token));
    }

}
