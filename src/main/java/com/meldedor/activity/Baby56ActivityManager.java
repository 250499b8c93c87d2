/*
 * Keeps one process-wide stack of activities, with the most recently pushed activity on top,
 * behind a lazily created singleton. pushActivity creates the stack on first use. Until then, the
 * other methods either return early or catch the null-stack exception, so they do nothing and
 * report null, false or 0. The pop methods walk down from the top, finishing activities and
 * removing them until a class match or an empty stack stops them.
 */
package com.meldedor.activity;

import android.app.Activity;

import java.util.Stack;

/**
 * 栈式的activity管理
 */
public class Baby56ActivityManager  {

    /**
     * Static and shared by every caller of the singleton. It stays null until the first
     * pushActivity.
     */
    private static Stack<Activity> activityStack;
    private static String TAG = "ActivityManager";
    private static class SingletonHolder {
       private static final Baby56ActivityManager instance = new Baby56ActivityManager();
    }

    private Baby56ActivityManager() {
    }

    public static final Baby56ActivityManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 弹出Activity activity 可以是任何一个Activity
     *
     * @param activity
     */
    public void popActivity(Activity activity) {
        if (activity != null) {
            try {
                // Calls finish before removing the activity. Remove takes out only the first
                // matching entry if the same activity was pushed twice.
                activity.finish();
                activityStack.remove(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    public void popActivityOnlyInStack(Activity activity) {
        if (activity != null) {
            try {
                activityStack.remove(activity);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }
    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        Activity ac = null;
        // The catch also covers a stack that has never been created, so this returns null before
        // any push.
        try {
            if (!activityStack.empty()) {
                ac = activityStack.lastElement();
            }
        } catch (Exception ex) {

        }
        return ac;
    }

    /**
     * 判断给定activity是否在当前堆栈中
     *
     * @param clazz
     */
    public boolean findActivity(Class clazz) {
        boolean isFind = false;
        if (activityStack == null) {
            return isFind;
        }

        int size = activityStack.size();
        if (size <= 0) {
            return isFind;
        }

        for (Activity ac : activityStack) {
            // Compares exact classes, so an instance of a subclass does not count as a match.
            if (ac != null && ac.getClass() == clazz) {
                isFind = true;
                break;
            }
        }

        return isFind;
    }

    /**
     * 从栈顶依次关闭Activity，直到并包括给定class的Activity
     *
     * @param clazz
     */
    public void popBeforeActivity(Class clazz) {
        if (activityStack == null) {
            return;
        }
        if (activityStack.size() <= 1) {
            return;
        }

        // Finishes every activity above the first one of clazz from the top, then that one too.
        // With A,B,C (C on top) and clazz B, C and B are finished and A stays. If no activity
        // matches, the whole stack is emptied.
        Activity ac = activityStack.peek();
        while (ac != null) {
            if (ac.getClass() != clazz) {
                activityStack.pop();
                ac.finish();
                ac = activityStack.empty() ? null : activityStack.peek();
            } else {
                break;
            }
        }
        if (ac != null && ac.getClass() == clazz) {
            activityStack.pop();
            ac.finish();
        }
    }

    public void popActivityToClazz(Class clazz) {
        if (activityStack == null) {
            return;
        }
        if (activityStack.size() <= 1) {
            return;
        }

        // Removes the top activity without finishing it. Then it finishes the activities below it
        // until clazz is on top, and that activity stays. With A,B,C and clazz A, C leaves the
        // stack unfinished, B is finished and A remains.
        activityStack.pop();
        Activity ac = activityStack.peek();
        while (ac != null) {
            if (ac.getClass() != clazz) {
                activityStack.pop();
                ac.finish();
                ac = activityStack.empty() ? null : activityStack.peek();
            } else {
                break;
            }
        }

    }

    /**
     * 压入一个Activity
     *
     * @param activity
     */

    public void pushActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<Activity>();
        }
        activityStack.add(activity);
    }

    /**
     * 弹出除了给的Activity，其他的Activity
     *
     * @param cls
     */

    public void popAllActivityExceptOne(Class cls) {
        // Stops at the topmost instance of cls, so any activities below it stay in the stack.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            } else if (activity.getClass().equals(cls)) {
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * 弹出所有activity
     */

    public void popAllActivity() {
        // Ends only when currentActivity returns null, which happens when the stack is empty or
        // was never created.
        while (true) {
            Activity activity = currentActivity();
            if (activity == null) {
                break;
            }
            popActivity(activity);
        }
    }

    /**
     * 获取activity stack size
     */
    public int getSize() {
        if (activityStack != null) {
            return activityStack.size();
        }
        return 0;
    }

}
