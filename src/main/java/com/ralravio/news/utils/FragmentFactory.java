/*
 * Maps a tab position to one of four fragment instances, each created on first request and kept in
 * a static field, so the same position returns the same object for the life of the process.
 * Positions 0 to 3 map to the home, news, chat and personal fragments; any other position returns
 * null.
 */
package com.ralravio.news.utils;

import com.ralravio.news.common.BaseFragment;
import com.ralravio.news.fragment.ChatWithFragment;
import com.ralravio.news.fragment.HomeFragment;
import com.ralravio.news.fragment.NewsFragment;
import com.ralravio.news.fragment.PersonalFragment;

public class FragmentFactory {


    private static HomeFragment sHomeFragment;

    private static NewsFragment sNewsFragment;

    /**
     * Holds the ChatWithFragment returned for position 2.
     */
    private static ChatWithFragment sLiveFragment;

    private static PersonalFragment sPersonalFragment;

    private  static HomeFragment getHomeFragmentFragment(){
        if (sHomeFragment==null){
            sHomeFragment = new HomeFragment();
        }
        return sHomeFragment;
    }

    private static NewsFragment getNewsFragmentFragment(){
        if (sNewsFragment==null){
            sNewsFragment = new NewsFragment();
        }
        return sNewsFragment;
    }

    private static ChatWithFragment getLiveFragmentFragment(){
        if (sLiveFragment==null){
            sLiveFragment = new ChatWithFragment();
        }
        return sLiveFragment;
    }

    private static PersonalFragment getPersonalFragmentFragment(){
        if (sPersonalFragment==null){
            sPersonalFragment = new PersonalFragment();
        }
        return sPersonalFragment;
    }

    /**
     * Example: getFragment(2) called twice returns the same ChatWithFragment; getFragment(4) or
     * getFragment(-1) falls to default and returns null, so callers must check the result.
     */
    public static BaseFragment getFragment(int position){
        BaseFragment fragment=null;
        switch (position){
            case 0:
               fragment = getHomeFragmentFragment();
                break;
            case 1:
                fragment = getNewsFragmentFragment();
                break;
            case 2:
                fragment = getLiveFragmentFragment();
                break;
            case 3:
                fragment = getPersonalFragmentFragment();
                break;
            default:
                break;
        }
        return fragment;
    }

}
