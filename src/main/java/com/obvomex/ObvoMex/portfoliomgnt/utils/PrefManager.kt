/*
 * Keeps two portfolio flags, a leaderboard flag and the current user's id and name in a private
 * SharedPreferences file, all through one shared prefs handle. The three boolean setters take a
 * Context and open the file themselves. Every getter and the two string setters use prefs as it
 * already is. So init, or one of those Context-taking setters, must run first, or the lateinit
 * access throws. Each write goes through commit, which writes on the calling thread.
 */
package com.obvomex.ObvoMex.portfoliomgnt.utils

import android.content.Context
import android.content.SharedPreferences

object PrefManager {

        /**
         * Assigned by init and by each Context-taking setter; reading it before any of them throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var prefs: SharedPreferences
        private const val PREFS_NAME = "Portfolio_Pref"
        private const val FROM_PORTFOLIO = "from_portfolio"
        private const val IS_MY_PORTFOLIO = "is_my_portfolio"
        private const val IS_SHOW_LEADERBOARD = "is_show_leaderboard"
        private const val USER_ID = "user_id"
        private const val USER_NAME = "user_name"

        fun init(context: Context) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        }

        fun setFromPortfolio(context: Context, status: Boolean) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // commit returns a success flag that is ignored here, so a failed write goes
            // unnoticed.
            prefs.edit().apply {
                putBoolean(FROM_PORTFOLIO, status)
                commit()
            }
        }

        fun fromPortfolio() : Boolean {
            return prefs.getBoolean(FROM_PORTFOLIO, false)
        }

        fun setFromMyPortfolio(context: Context, status: Boolean) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().apply {
                putBoolean(IS_MY_PORTFOLIO, status)
                commit()
            }
        }

        fun fromMyPortfolio() : Boolean {
            return prefs.getBoolean(IS_MY_PORTFOLIO, false)
        }

        fun setLeaderBoardShow(context: Context, status: Boolean) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            prefs.edit().apply {
                putBoolean(IS_SHOW_LEADERBOARD, status)
                commit()
            }
        }

        fun isLeaderBoardShow() : Boolean {
            return prefs.getBoolean(IS_SHOW_LEADERBOARD, false)
        }

        fun setUserId(user_id: String) {
            prefs.edit().apply {
                putString(USER_ID, user_id)
                commit()
            }
        }

        fun getUserId() : String? {
            // Falls back to the text "0" when no id has been saved.
            return prefs.getString(USER_ID, "0")
        }

        fun setUserName(userName: String) {
            prefs.edit().apply {
                putString(USER_NAME, userName)
                commit()
            }
        }

        fun getUserName() : String? {
            // Falls back to "My" when no name has been saved.
            return prefs.getString(USER_NAME, "My")
        }
}
