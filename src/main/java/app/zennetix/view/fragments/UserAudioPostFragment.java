/*
 * Lists one profile's audio posts in a two-column staggered grid, or a placeholder text when there
 * are none. onCreateView parses the JSON string in the "audios" argument into ProfilePostsModel
 * items and hands that same list object to the inner adapter, so a removal made by deletePost is
 * the one the adapter sees. Tapping a row opens a player activity chosen by post type. The delete
 * icon shows only when the logged-in session id matches the profile's userId, and it leads through
 * a confirm dialog to deletePost. deletePost sends the post id to the server and, on success,
 * rebuilds the grid from the shortened list.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.zennetix.R;
import app.zennetix.model.ProfilePostsModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.utils.Viewdialog;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAudioPostFragment extends Fragment{
    private UserAudioPostAdapter userAudioPostAdapter;
    private StaggeredGridLayoutManager staggeredGridLayoutManager;
    /**
     * Starts empty so the size checks work even when the "audios" argument fails to parse; the
     * adapter holds this same list object, not a copy.
     */
    private List<ProfilePostsModel> audioPostsList = new ArrayList<>();
    private RecyclerView recyclerViewUserAudio;
    private PrefUtils prefUtils;
    private HashMap<String,String> session;
    private Viewdialog viewdialog;
    private AQuery aq;
    /**
     * Id of the profile being shown, taken from the "userId" argument and compared
     * case-insensitively with the session "id" to decide whether owner-only controls appear.
     */
    private String userId;
    private TextView noPost;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_posts, container,false);

        // getArguments() is used without a check, so the fragment expects to be created with
        // arguments holding "userId" and "audios" as a JSON array string.
        Bundle bundle = getArguments();
        noPost = view.findViewById(R.id.no_post);
        recyclerViewUserAudio = view.findViewById(R.id.recycler_media_user_audio);
        // Keeps the list out of nested scrolling with any scrolling parent it sits in.
        recyclerViewUserAudio.setNestedScrollingEnabled(false);

        //Utils
        prefUtils = new PrefUtils(getActivity());
        viewdialog = new Viewdialog(getActivity());
        aq=new AQuery(getActivity());
        // The "id" entry drives every owner check in this class and the "token" entry authorises
        // the delete request.
        session = prefUtils.getLoginData();

        //bundle
        userId = bundle.getString("userId");

        try {
            // If the string is not a valid JSON array, the exception is only printed and the list
            // keeps its empty start value, which leads to the placeholder text below.
            audioPostsList = ConversionHelper.getProfilePosts(new JSONArray(bundle.getString("audios")));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Must run after noPost, the RecyclerView and session are assigned, since
        // getUserProfileData uses all three.
        getUserProfileData();

        return view;
    }

    /**
     * Picks between grid and placeholder from the current list size, building a fresh layout
     * manager and adapter each time rather than updating an existing one.
     */
    public  void  getUserProfileData(){
        if(audioPostsList.size()>0) {
            noPost.setVisibility(View.GONE);
            recyclerViewUserAudio.setVisibility(View.VISIBLE);
            // Two columns scrolling vertically, each item keeping its own height within its
            // column.
            staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            recyclerViewUserAudio.setLayoutManager(staggeredGridLayoutManager);
            userAudioPostAdapter = new UserAudioPostAdapter(audioPostsList, getContext(), userId);
            recyclerViewUserAudio.setAdapter(userAudioPostAdapter);
        }else {
            noPost.setVisibility(View.VISIBLE);

            // An empty profile viewed by its owner gets an upload prompt, and anyone else gets a
            // plain notice; for example, session id "42" with userId "42" gives the prompt.
            if(session.get("id").equalsIgnoreCase(userId)) {
                noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
            }else {
                noPost.setText("No content is uploaded.");
            }

            recyclerViewUserAudio.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
    /**
     * Binds each ProfilePostsModel to an AudioHolder row; it reads the fragment's session for the
     * owner check and calls the fragment's deletePost, so it depends on the enclosing fragment
     * instance.
     */
    public class UserAudioPostAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        List<ProfilePostsModel> audioPostsList;
        Context context;
        AQuery aq;
        String userId;

        public UserAudioPostAdapter(List<ProfilePostsModel> audioPostsList, Context context, String userId) {
            this.audioPostsList = audioPostsList;
            this.context = context;
            this.userId = userId;
        }

        @Override
        public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType){
            // Only one row type exists, so every position inflates the same audio row layout.
            return new UserAudioPostAdapter.AudioHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_user_upload_audio,parent,false));
        }

        @Override
        public int getItemViewType(int position) {
            // The default gives every position the same view type.
            return super.getItemViewType(position);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position){
            aq = new AQuery(context);
            final ProfilePostsModel profilePostsModel = audioPostsList.get(position);

            AudioHolder audioHolder =  (AudioHolder) holder;

            // Every row shows the same audio icon; no per-post artwork is loaded.
            audioHolder.postThumbnail.setImageResource(R.drawable.ic_audiotrack_black_24dp);
            // An empty title clears whatever text the recycled row last showed.
            if(!profilePostsModel.getPostTitle().equalsIgnoreCase("")){
                audioHolder.audioTxt.setText(profilePostsModel.getPostTitle());
            }else {
                audioHolder.audioTxt.setText("");
            }

            // Visibility is set in both branches because holders are reused and may still carry
            // the state of an earlier row.
            if(session.get("id").equalsIgnoreCase(userId)) {
                audioHolder.deleteMedia.setVisibility(View.VISIBLE);
            }else {
                audioHolder.deleteMedia.setVisibility(View.GONE);
            }

            audioHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent showAudioIntent;
                    // Type "MP3" in any letter case goes to ShowAudioActivity, and every other
                    // type, including an empty one, goes to ShowSoundCloudAudioActivity; both get
                    // the same three extras.
                    if(profilePostsModel.getPostType().equalsIgnoreCase("MP3")) {
                        showAudioIntent = new Intent(context, ShowAudioActivity.class);
                    }else{
                        showAudioIntent = new Intent(context, ShowSoundCloudAudioActivity.class);
                    }
                    showAudioIntent.putExtra("postId",profilePostsModel.getPostId());
                    showAudioIntent.putExtra("userId", userId);
                    showAudioIntent.putExtra("mediaType", profilePostsModel.getPostType());

                    context.startActivity(showAudioIntent);
                }
            });

            audioHolder.deleteMedia.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reuses the shared dialog_confirm layout, whose title, text and confirm
                    // button are relabelled here for deletion.
                    final Dialog dialog = new Dialog(context,R.style.CustomAlertDialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_confirm);
                    dialog.show();

                    TextView title = dialog.findViewById(R.id.title);
                    TextView message = dialog.findViewById(R.id.txt);
                    TextView ok = dialog.findViewById(R.id.yes);
                    TextView cancel= dialog.findViewById(R.id.close);

                    title.setText("Delete this post?");
                    ok.setText("Delete");
                    message.setText("Are you sure you want to delete this media?");

                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Uses the position captured at bind time; it stays in step with the
                            // list because a successful delete installs a new adapter that rebinds
                            // every row.
                            deletePost(audioPostsList,position);
                            dialog.dismiss();
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount(){
            return audioPostsList.size();
        }

        class AudioHolder extends RecyclerView.ViewHolder {
            ImageView postThumbnail, deleteMedia;
            TextView audioTxt;
            View layout;

            public AudioHolder(View itemView) {
                super(itemView);
                layout = itemView;
                // Replaces the adapter's context with the row's own, and that context is the one
                // later used for the intents and the dialog.
                context = itemView.getContext();
                postThumbnail = itemView.findViewById(R.id.media_user_audio);
                audioTxt =  itemView.findViewById(R.id.tv_simple_audio);
                deleteMedia =  itemView.findViewById(R.id.delete_media);
            }
        }
    }

    /**
     * Sends a delete request for the post at position. Once the server answers without error, it
     * removes that item from both the shared list and the "audios" argument. Example: with three
     * posts and position 1, both drop their middle entry and stay aligned by index with two left.
     */
    private void deletePost(final List<ProfilePostsModel> audioPostsList, final int position) {

        viewdialog.showDialog();

        String token = session.get("token");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("post_id",audioPostsList.get(position).getPostId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://app.example/api/v1/post/delete-post";

        // AQuery posts the JSON body and parses the reply as a JSONObject. The callback runs once
        // the reply arrives. The request carries a JSON content type and the session token as a
        // Bearer header.
        aq.post(url, jsonObject, JSONObject.class,
                new AjaxCallback<JSONObject>() {

                    public void callback(String url, JSONObject response, AjaxStatus status) {

                        // A null response means no JSON came back, so the transport status message
                        // is shown instead; a reply with "error" true shows the server's own
                        // message.
                        if(response!=null){

                            try {
                                if(!response.getBoolean("error")) {
                                    audioPostsList.remove(position);
                                    // The arguments lose the post too, as the list is rebuilt
                                    // from them whenever the view is made again.
                                    JSONArray audios = new JSONArray(getArguments().getString("audios"));
                                    audios.remove(position);
                                    getArguments().putString("audios", audios.toString());
                                    if(audioPostsList.size()>0) {
                                        noPost.setVisibility(View.GONE);
                                        recyclerViewUserAudio.setVisibility(View.VISIBLE);
                                        staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                                        recyclerViewUserAudio.setLayoutManager(staggeredGridLayoutManager);
                                        userAudioPostAdapter = new UserAudioPostAdapter(audioPostsList, getContext(), userId);
                                        recyclerViewUserAudio.setAdapter(userAudioPostAdapter);
                                    }else {
                                        noPost.setVisibility(View.VISIBLE);
                                        // Deletion is reachable only by the owner, because the
                                        // delete icon is hidden otherwise, so an emptied list
                                        // always shows the owner's prompt.
                                        noPost.setText("You haven't uploaded any content yet. Start uploading & sharing today.");
                                        recyclerViewUserAudio.setVisibility(View.GONE);
                                    }
                                    viewdialog.hideDialog();
                                }else {
                                    viewdialog.hideDialog();
                                    Toast.makeText(getActivity(), response.getString("message"), Toast.LENGTH_SHORT).show();
                                }
                            } catch (JSONException e) {
                                // A reply missing the "error" or "message" key ends up here and is
                                // only printed.
                                e.printStackTrace();
                            }

                        }else{
                            Toast.makeText(aq.getContext(),"Error : "+ status.getMessage(), Toast.LENGTH_LONG).show();
                            viewdialog.hideDialog();
                        }
                    }
                }.header("Content-Type", "application/json").header("Authorization", "Bearer " + token)
        );

    }

}
