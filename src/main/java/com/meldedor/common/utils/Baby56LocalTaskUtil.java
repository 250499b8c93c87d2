/*
 * Runs a caller's Baby56LocalTaskCallback on an AsyncTask. doTask runs on a background thread, and
 * taskDone then receives its response and the task id on the main thread. Each doLocalTask call
 * creates a new task and replaces the stored one, so cancel reaches only the most recent task. A
 * Baby56LoadingDialog is shown while the task runs only when the util was built with
 * hasLoadingDialog true and a non-null Context is passed. cancel sets a flag that stops taskDone
 * from being called and also cancels the AsyncTask itself.
 */
package com.meldedor.common.utils;

import android.content.Context;
import android.os.AsyncTask;

import com.meldedor.common.widget.Baby56LoadingDialog;

/**
 * 本地任务工具类
 * 用异步任务的方式执行本地任务
 */
public class Baby56LocalTaskUtil {
    // 本地任务
    private Baby56LocalAsncTask task;
    // 是否展示加载对话框
    private boolean hasLoadingDialog = false;


    public Baby56LocalTaskUtil(boolean hasLoadingDialog) {
        this.hasLoadingDialog = hasLoadingDialog;
    }

    /**
     * 执行一些异步任务
     * @param callBack
     */
    public void doLocalTask(Baby56LocalTaskCallback callBack) {
        // With a null context no dialog is created, even when hasLoadingDialog is true.
        doLocalTask(null, callBack, "");
    }

    /**
     * 执行一些异步任务
     * @param context
     * @param callBack
     */
    public void doLocalTask(Context context, Baby56LocalTaskCallback callBack) {
        doLocalTask(context, callBack, "");
    }

    /**
     * 执行一些异步任务
     * @param callBack
     * @param taskId
     */
    public void doLocalTask(Baby56LocalTaskCallback callBack, String taskId) {
        // This overload never creates a dialog, because initProgressDialog is not called.
        this.task = new Baby56LocalAsncTask(callBack, taskId);
        // An AsyncTask instance can run only once, which is why every call builds a new one.
        // execute has to be called from the main thread.
        this.task.execute();
    }

    /**
     * 执行一些异步任务
     * @param context
     * @param callBack
     * @param taskId
     */
    public void doLocalTask(
            Context context, Baby56LocalTaskCallback callBack, String taskId) {
        this.task = new Baby56LocalAsncTask(callBack, taskId);
        if(context != null) {
            // The dialog has to exist before execute, because onPreExecute shows it as soon as the
            // task starts.
            this.task.initProgressDialog(context);
        }
        this.task.execute();
    }

    /**
     * 取消异步任务
     */
    public void cancel() {
        if( task != null ) {
            // The flag makes onPostExecute skip taskDone. cancel(true) cancels the AsyncTask and
            // may interrupt the thread running doTask.
            task.cancel();
            task.cancel(true);
        }
    }

    /**
     * 异步任务响应内容
     *  isSuccess 是否成功
     *  resule  返回任务的信息
     */
    public static class Baby56LocalResponse {
        /**
         * Holds whatever doTask reports. Nothing checks isSuccess inside this class; it is left
         * for taskDone to read.
         */
        private boolean isSuccess;
        private Object result;

        public Baby56LocalResponse() {

        }

        public Baby56LocalResponse(boolean isSuccess, Object result) {
            this.isSuccess = isSuccess;
            this.result = result;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
        }
    }

    /**
     * 异步任务执行结果回调临听器
     */
    public interface Baby56LocalTaskCallback {
        /**
         * 本身任务调用
         * @return
         */
        public Baby56LocalResponse doTask();

        /**
         * 后台任务完成后，主线程被调用
         * @param response
         * @param taskId
         */
        public void taskDone(Baby56LocalResponse response, String taskId);
    }

    /**
     *  异步本地任务
     */
    class Baby56LocalAsncTask extends AsyncTask<String,String,Baby56LocalResponse> {

        private Baby56LocalTaskCallback callBack;
        private Baby56LoadingDialog dialog;
        private String taskId;
        /**
         * Set only by cancel(), and read in onPostExecute to decide whether taskDone is called.
         */
        private boolean isCancel = false;

        public Baby56LocalAsncTask(Baby56LocalTaskCallback callBack, String taskId) {
            this.callBack = callBack;
            this.taskId = taskId;
            this.isCancel = false;
        }


        /**
         * 初始化新建一个对话框
         * @param context
         */
        public void initProgressDialog(Context context) {
            // Reads the outer util's hasLoadingDialog, so a util built with false never shows a
            // dialog, even when a Context is given.
            if(hasLoadingDialog == true) {
                dialog = new Baby56LoadingDialog(context);
            }
        }


        /**
         * 异步任务展示对话框
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        protected void onPostExecute(Baby56LocalResponse response) {
            super.onPostExecute(response);
            // The dialog is dismissed before taskDone runs, whether or not the task was cancelled.
            if (dialog != null) {
                dialog.dismiss();
            }
            // response may be null if doTask returned null, so taskDone has to handle that case.
            if(callBack != null && isCancel == false)
                callBack.taskDone(response, this.taskId);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // On the cancel path the dialog is closed and taskDone is not called.
            if (dialog != null) {
                dialog.dismiss();
            }
        }

        @Override
        protected Baby56LocalResponse doInBackground(String... params) {
            Baby56LocalResponse response = null;
            // A null callback makes the background step return null, and onPostExecute then skips
            // taskDone.
            if(this.callBack != null) {
                response = callBack.doTask();
            }
            return response;
        }

        public void cancel() {
            this.isCancel = true;
        }
    }
}
