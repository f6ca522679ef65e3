/*
 * Shows audio posts for a hashtag as a three-column grid built from a JSON array string passed in
 * the fragment arguments. onCreateView converts that array through ConversionHelper into
 * HashtagModel items and either shows them through HashtagAudioAdapter or hides the grid behind a
 * no-content message. Each row shows the post title, and tapping it opens a player activity chosen
 * by the post's type, passing its post id, user id and type.
 */
package app.zennetix.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.zennetix.R;
import app.zennetix.model.HashtagModel;
import app.zennetix.network.ConversionHelper;
import app.zennetix.utils.PrefUtils;
import app.zennetix.view.activities.ShowAudioActivity;
import app.zennetix.view.activities.ShowSoundCloudAudioActivity;

import com.androidquery.AQuery;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class HashtagAudioFragment extends Fragment {

    private PrefUtils prefUtils;
    private RecyclerView recyclerView;
    private List<HashtagModel> audioArrayList = new ArrayList<>();
    private TextView noPost;
    private AQuery aq;

    public HashtagAudioFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_hashtag, container, false);
        // The arguments must be set and hold an "audios" entry, since they are read without a null
        // check.
        Bundle args = getArguments();
        prefUtils = new PrefUtils(getActivity());
        aq = new AQuery(getActivity());
        noPost = view.findViewById(R.id.no_post);
        recyclerView = view.findViewById(R.id.grid_view);
        // Three columns per row, so seven audios fill two full rows and one item in a third.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(manager);
        try {
            // If the text is not a valid JSON array the catch only prints the error and the layout
            // keeps the visibility it was inflated with.
            audioArrayList = ConversionHelper.getHashtagsPosts(new JSONArray(args.getString("audios")));
            // An empty array swaps the grid for the message, so the user sees text instead of a
            // blank area.
            if (audioArrayList.size() > 0) {
                noPost.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                HashtagAudioAdapter adapter = new HashtagAudioAdapter(audioArrayList, getActivity());
                recyclerView.setAdapter(adapter);
            } else {
                noPost.setVisibility(View.VISIBLE);
                noPost.setText("No content is uploaded.");
                recyclerView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public class HashtagAudioAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        Context context;
        List<HashtagModel> dataAudioArrayList;
        PrefUtils prefUtils;

        public HashtagAudioAdapter(List<HashtagModel> dataAudioArrayList, Context context) {
            this.dataAudioArrayList = dataAudioArrayList;
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HashtagHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_audio_hashtag, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final HashtagModel audioModel = dataAudioArrayList.get(position);
            HashtagHolder audiosHolder = (HashtagHolder) holder;

            // A null title clears whatever text the recycled row held before.
            if (audioModel.getPostTitle() != null) {
                audiosHolder.name.setText(audioModel.getPostTitle());
            } else {
                audiosHolder.name.setText("");
            }

            audiosHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;

                    // The type is compared ignoring case, so "mp3" and "MP3" both open
                    // ShowAudioActivity; every other type opens ShowSoundCloudAudioActivity. The
                    // type must not be null.
                    if (audioModel.getPostType().equalsIgnoreCase("MP3")) {
                        intent = new Intent(context, ShowAudioActivity.class);
                    } else {
                        intent = new Intent(context, ShowSoundCloudAudioActivity.class);
                    }
                    // Both activities receive the same three extras, so either can load the post
                    // by id and know its media type.
                    intent.putExtra("postId", audioModel.getPostId());
                    intent.putExtra("userId", audioModel.getUserId());
                    intent.putExtra("mediaType", audioModel.getPostType());
                    context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        class HashtagHolder extends RecyclerView.ViewHolder {
            View layout;
            ImageView image;
            TextView name;

            public HashtagHolder(View view) {
                super(view);
                layout = view;
                // Replaces the adapter's context with the row view's context, which later click
                // handlers use to start activities.
                context = view.getContext();

                image = view.findViewById(R.id.image);

                name = view.findViewById(R.id.tv_simple_audio);

                prefUtils = new PrefUtils(context);
            }
        }

        @Override
        public int getItemCount() {
            return dataAudioArrayList.size();
        }

    }
}
