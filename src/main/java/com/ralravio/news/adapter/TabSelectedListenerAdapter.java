/*
 * Lets a BottomNavigationBar listener be written by overriding only onTabSelected, since the
 * unselected and reselected callbacks do nothing.
 */
package com.ralravio.news.adapter;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

public abstract class TabSelectedListenerAdapter implements BottomNavigationBar.OnTabSelectedListener {
        @Override public void onTabUnselected(int position) {

        }

        @Override abstract public void onTabSelected(int position);

        @Override public void onTabReselected(int position) {

        }
    }
