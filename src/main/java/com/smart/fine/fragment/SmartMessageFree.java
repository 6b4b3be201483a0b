package com.smart.fine.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.smart.fine.R;
import com.smart.fine.activity.SmartMessageWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Grid of websites; a tap opens SmartMessageWebView with that site's address in the "name" extra.
 */
public class SmartMessageFree extends Fragment {

    private List<Map<String, Object>> siteList = new ArrayList<>();
    private SimpleAdapter adapter;
    private GridView gv;
    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.free_main, container, false);
        gv = (GridView) view.findViewById(R.id.gv);
        init();
        // Binding happens after init, which uses gv found by findViewById; the unbinder is
        // released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    private void init() {
        initSites();
        // These keys must match those put in each map by initSites; they fill R.id.iv and R.id.tv in
        // that order.
        String[] from = new String[]{"image", "text"};
        adapter = new SimpleAdapter(getContext(), siteList, R.layout.free_gridview, from, new int[]{R.id.iv, R.id.tv});
        gv.setAdapter(adapter);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getContext(), SmartMessageWebView.class);
                // position indexes siteAddresses, so siteNames, siteAddresses and icon must keep the
                // same order and length, currently 48 each.
                intent.putExtra("name", siteAddresses[position]);
                getContext().startActivity(intent);
            }
        });

    }

    //here add website
    String[] siteNames = {"Facebook", "Twitter", "Instagram", "Snapchat", "Dailymotion", "VK", "Pinterest", "Outlook", "Gmail",
            "Quora", "Yahoo Messenger", "Aol", "Yandex mail", "Vine", "Badoo", "Flickr", "9gag", "Google+", "Zoosk",
            "Vimeo", "Linkedin", "Flipboard", "Topface", "My space", "Mocospace", "Tumblr", "Reddit", "Mail.ru",
            "Plenty of fish", "Buzzfeed", "Weheartit", "Yelp", "Soundcloud", "Fandango", "Cyworld", "Digg", "Classmates",
            "Matchandtalk", "Meetme", "Last.fm", "Twoo", "Box", "Ok", "Wayn", "Slack", "Netflix", "Medium", "Meetup"};

    //here add website address
    String[] siteAddresses = {"https://www.facebook.com/", "https://twitter.com/login", "https://www.instagram.com/?hl=en",
            "https://accounts.snapchat.com/accounts/login", "http://www.dailymotion.com", "https://vk.com/",
            "https://in.pinterest.com/", "https://outlook.live.com/owa/", "https://mail.google.com/mail/u/0/",
            "https://www.quora.com/", "https://messenger.yahoo.com/", "http://www.aol.in/", "https://mail.yandex.com/",
            "https://vine.co/", "https://badoo.com/", "https://www.flickr.com/", "http://9gag.com/", "https://plus.google.com/",
            "https://www.zoosk.com/", "https://vimeo.com/", "https://in.linkedin.com/", "https://flipboard.com/", "https://topface.com/",
            "https://myspace.com/signin", "http://www.mocospace.com/", "https://www.tumblr.com/", "https://www.reddit.com/",
            "https://mail.ru/", "http://www.pof.com/", "https://www.buzzfeed.com/?country=in", "http://weheartit.com/", "https://www.yelp.com/sf",
            "https://soundcloud.com/", "http://www.fandango.com/", "http://www.cyworld.com/cymain/?f=cymain", "http://digg.com/", "http://www.classmates.com/",
            "https://www.matchandtalk.com/en/", "https://www.meetme.com/", "https://www.last.fm/", "https://www.twoo.com/", "https://www.box.com/home",
            "https://ok.ru/", "http://www2.wayn.com/", "https://slack.com/", "https://www.netflix.com/in/", "https://medium.com/", "https://www.meetup.com/",};

    /**
     * One map per icon; icon.length sets the item count, so siteNames must hold at least that many
     * labels.
     */
    public void initSites() {
        //here add icon of application of corresponding website
        int[] icon = {R.drawable.t, R.drawable.aj, R.drawable.z, R.drawable.ae, R.drawable.r, R.drawable.am,
                R.drawable.a9, R.drawable.a7, R.drawable.x, R.drawable.ab, R.drawable.ao, R.drawable.l, R.drawable.ap,
                R.drawable.al, R.drawable.m, R.drawable.v, R.drawable.j, R.drawable.y, R.drawable.ar, R.drawable.ak,
                R.drawable.a1, R.drawable.w, R.drawable.ah, R.drawable.a5, R.drawable.ai, R.drawable.ac, R.drawable.a2,
                R.drawable.k, R.drawable.o, R.drawable.an, R.drawable.aq, R.drawable.af, R.drawable.u, R.drawable.q,
                R.drawable.ag, R.drawable.s, R.drawable.p, R.drawable.h, R.drawable.a8, R.drawable.a0, R.drawable.a_,
                R.drawable.n, R.drawable.aa, R.drawable.i, R.drawable.ad1, R.drawable.a6, R.drawable.a3, R.drawable.a4,};
        // Index i pairs icon[i], siteNames[i] and siteAddresses[i]: index 0 gives the first icon,
        // "Facebook" and the first address.
        // Replaces the field before init builds the adapter, so initSites must run first.
        siteList = new ArrayList<>();
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("image", icon[i]);
            map.put("text", siteNames[i]);
            siteList.add(map);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the ButterKnife.bind in onCreateView.
        unbinder.unbind();
    }
}
