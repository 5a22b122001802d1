/*
 * Resolves a scanned blue code, OID3 code or ISBN into book data, checking the local database
 * first and falling back to a server request on a miss. A hit on both the book info row and its
 * detail row is reported through databaseData. After a request with status "200", the response is
 * written back: the new code is attached to an existing row with the same book_id, or fresh info
 * and detail rows are inserted, and then netData is called. Request failures and other statuses
 * report netError, posted to the activity's UI thread.
 */
package com.talvilia.newmate.clickread.selectbook;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.cloudapi.sdk.model.ApiCallback;
import com.alibaba.cloudapi.sdk.model.ApiRequest;
import com.alibaba.cloudapi.sdk.model.ApiResponse;
import com.alibaba.fastjson.JSON;
import com.talvilia.newmate.db.BookDetailTable;
import com.talvilia.newmate.db.BookInfoTable;
import com.talvilia.newmate.db.DatabaseHelper;
import com.talvilia.newmate.http.httpsSdk.HttpByteToString;
import com.talvilia.newmate.http.httpsSdk.HttpsApiClient_media;
import com.talvilia.newmate.utils.SharedPreferencesUtils;

public class GetBookInfoOption {
    private static final String TAG = "GetBookInfoOption";

    public GetBookInfoOption() {
    }

    //根据蓝牙码在本地查询或者进行网络请求获取bookId--将bookId对应的图书信息和书本详情信息传递出去
    public static synchronized void getBookInfoByBlueCode(final Activity context, final int blueCode, final BookInfoCallBackByBlueCode bookInfoCallBackByBlueCode) {
        // The static synchronized lock is held only while this lookup runs and the request is
        // dispatched, not while the asynchronous response is handled.
        BookInfoTable bookInfo = DatabaseHelper.getInstance(context).searchBookInfo_blueCode(blueCode);
        if (bookInfo != null) {
            Log.d(TAG, "在数据库中找到了相关数据-----blueCode= " + blueCode + "\r" + bookInfo.toString());
            int book_id = bookInfo.getBook_id();
            // The detail row is found through the book_id stored on the info row, so both tables
            // must share that key for a cache hit.
            BookDetailTable bookDetail = DatabaseHelper.getInstance(context).searchBookDetail_bookId(book_id);
            // When the info row exists but its detail row does not, no callback is invoked and no
            // request is made.
            if (bookDetail != null) {
                Log.d(TAG, "根据book_id " + book_id + " 在bookDetail表中找到相关相数据  " + bookDetail.toString());
                //通过回调将本地/服务器数据找出
                bookInfoCallBackByBlueCode.databaseData(bookInfo, bookDetail);
            }

        } else {
            //网络请求
            String userId = SharedPreferencesUtils.getInstance(context).getString("user_id", "");
            // The user id is read from preferences under "user_id" and is empty when unset, and
            // the blue code is sent as its decimal text, so 1024 becomes "1024".
            HttpsApiClient_media.getInstance().btCodeBook("" + blueCode, userId, new ApiCallback() {
                @Override
                public void onFailure(ApiRequest apiRequest, Exception e) {
                    // The failure is posted to the UI thread, so netError always runs there, the
                    // same as the success path.
                    context.runOnUiThread(bookInfoCallBackByBlueCode::netError);
                }

                @Override
                public void onResponse(ApiRequest apiRequest, final ApiResponse apiResponse) {
                    // Parsing, the database writes and the listener call all run inside this
                    // runnable on the UI thread, in that order.
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String responseStr = HttpByteToString.getResultString(apiResponse);
                            Log.d("aa","aa");
                            BtCodeBookResponse bookResponse = JSON.parseObject(responseStr, BtCodeBookResponse.class);
                            // If the body parses to null, nothing is stored and no callback is
                            // invoked.
                            if (bookResponse != null) {
                                // The status is compared as text, and the constant is on the left
                                // so a missing status is not an error; any value other than "200"
                                // goes to netError.
                                if ("200".equals(bookResponse.getStatus())) {
                                    int book_id = bookResponse.getBook_id();
                                    //在数据库中查询bookId
                                    BookInfoTable bookInfo = DatabaseHelper.getInstance(context).searchBookInfo_bookId(book_id);
                                    // The book is already cached under the same book_id, for
                                    // example from an ISBN lookup, so only its blue code is set
                                    // and the row is replaced; its detail row is left as it is.
                                    if (bookInfo != null) {
                                        bookInfo.setBlue_code(blueCode);
                                        DatabaseHelper.getInstance(context).replaceBookInfo(bookInfo);
                                    } else {
                                        // New rows start at version 0, and the info and detail
                                        // rows carry the same book_id and isbn so later lookups
                                        // can join them.
                                        BookInfoTable bookInfoTable = new BookInfoTable();
                                        BookDetailTable bookDetailTable = new BookDetailTable();
                                        bookInfoTable.setIsbn(bookResponse.getIsbn());
                                        bookInfoTable.setBlue_code(blueCode);
                                        bookInfoTable.setBook_id(bookResponse.getBook_id());
                                        bookInfoTable.setVersion(0);
                                        // The list is flattened with "-" between items, so codes
                                        // 11, 12 and 13 are stored as "11-12-13"; data_name is
                                        // flattened the same way.
                                        String data_codeJoin = TextUtils.join("-", bookResponse.getData_code());
                                        Log.d(TAG, "生成的dataCode字符串 " + data_codeJoin);
                                        bookDetailTable.setData_code(data_codeJoin);
                                        String data_nameJoin = TextUtils.join("-", bookResponse.getData_name());
                                        Log.d(TAG, "生成的dataName字符串 " + data_nameJoin);
                                        bookDetailTable.setData_name(data_nameJoin);
                                        bookDetailTable.setCode_audio(bookResponse.getCode_audio());
                                        bookDetailTable.setBook_id(bookResponse.getBook_id());
                                        bookDetailTable.setImage(bookResponse.getBook_image());
                                        bookDetailTable.setIsbn(bookResponse.getIsbn());
                                        bookDetailTable.setVersion(0);
                                        // The info row is inserted before its detail row, and both
                                        // writes finish before the listener hears of the result.
                                        DatabaseHelper.getInstance(context).insertBookInfo(bookInfoTable);
                                        DatabaseHelper.getInstance(context).insertBookDetail(bookDetailTable);
                                    }

                                    // Both branches pass the raw server response, not the database
                                    // rows, so listeners see the same shape whether a row was
                                    // updated or inserted.
                                    bookInfoCallBackByBlueCode.netData(bookResponse);
                                } else {
                                    bookInfoCallBackByBlueCode.netError();
                                }
                            }
                        }
                    });

                }
            });
        }


    }


    //根据isbn码在本地查询或者进行网络请求获取book_id 进行存储
    public static void getBookInfoByIsbnCode(final Activity activity, final String isbn, final BookInfoCallBackByIsbn bookInfoCallBackByIsbn) {
        // Unlike the blue code lookup, this method is not synchronized, so concurrent calls can
        // each miss the cache and send a request.
        BookInfoTable bookInfoTable = DatabaseHelper.getInstance(activity).searchBookInfo_isbn(isbn);
        if (bookInfoTable != null) {
            Log.d(TAG, "根据isbn在数据库中找到了对应得数据-----" + bookInfoTable.toString());
            int book_id = bookInfoTable.getBook_id();
            //根据bookId在本地寻找BookDetail
            BookDetailTable bookDetailTable = DatabaseHelper.getInstance(activity).searchBookDetail_bookId(book_id);
            if (bookDetailTable != null) {
                Log.d(TAG, "isbn对应得bookid 找到了相应得bookDetail");
                //通过回调将本地/服务器数据找出
                bookInfoCallBackByIsbn.databaseData(bookInfoTable, bookDetailTable);
            } else {
                Log.d(TAG, "isbn对应得bookId 没有找到相应得bookDetail");
            }

        } else {
            Log.d(TAG, "根据isbn在数据库中没有找到bookInfo--执行网络请求，根据isbn获取数据得信息");
            //网络请求
            String userId = SharedPreferencesUtils.getInstance(activity).getString("user_id", "");
            // The user id comes from the same preference as in the blue code path, and the ISBN is
            // sent as given.
            HttpsApiClient_media.getInstance().btISBNBook(isbn, userId, new ApiCallback() {
                @Override
                public void onFailure(ApiRequest apiRequest, Exception e) {
                    activity.runOnUiThread(bookInfoCallBackByIsbn::netError);
                }

                @Override
                public void onResponse(ApiRequest apiRequest, final ApiResponse apiResponse) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            String responseStr = HttpByteToString.getResultString(apiResponse);
                            BtISBNBookResponse response = JSON.parseObject(responseStr, BtISBNBookResponse.class);
                            // A null parse result is dropped silently, with no netError.
                            if (response != null) {
                                if ("200".equals(response.getStatus())) {
                                    int book_id = response.getBook_id();
                                    //根据bookid 去本地查找
                                    BookInfoTable bookInfo = DatabaseHelper.getInstance(activity).searchBookInfo_bookId(book_id);
                                    // The book_id is known locally under another code, so the
                                    // scanned ISBN is appended with "/": a stored "978A" and a
                                    // scanned "978B" become "978A/978B".
                                    if (bookInfo != null) {
                                        Log.d(TAG, "isbn网络请求后获得到得bookid 在数据库中存在----" + bookInfo.toString());
                                        String isbnString = bookInfo.getIsbn();
                                        isbnString += ("/" + isbn);
                                        bookInfo.setIsbn(isbnString);
                                        DatabaseHelper.getInstance(activity).replaceBookInfo(bookInfo);
                                        // The detail row gets the same combined ISBN string so
                                        // that both tables agree; if it is missing, only the info
                                        // row is updated.
                                        BookDetailTable bookDetail = DatabaseHelper.getInstance(activity).searchBookDetail_bookId(book_id);
                                        if (bookDetail != null) {
                                            bookDetail.setIsbn(isbnString);
                                            DatabaseHelper.getInstance(activity).replaceBookDetail(bookDetail);
                                        }
                                    } else {
                                        Log.d(TAG, "isbn网络请求后获得到得bookid 在数据库中不存在");
                                        // blue_code is left unset on these new rows; the blue code
                                        // paths fill it in later when they resolve to the same
                                        // book_id.
                                        BookInfoTable bookInfoTable = new BookInfoTable();
                                        BookDetailTable bookDetail = new BookDetailTable();

                                        bookInfoTable.setIsbn(response.getIsbn());
                                        bookInfoTable.setVersion(0);
                                        bookInfoTable.setBook_id(response.getBook_id());

                                        bookDetail.setIsbn(response.getIsbn());
                                        bookDetail.setVersion(0);
                                        bookDetail.setImage(response.getBook_image());
                                        bookDetail.setBook_id(response.getBook_id());
                                        bookDetail.setCode_audio(response.getCode_audio());
                                        // The name and code lists are joined with "-" in the same
                                        // format used by the blue code paths.
                                        bookDetail.setData_name(TextUtils.join("-", response.getData_name()));
                                        bookDetail.setData_code(TextUtils.join("-", response.getData_code()));
                                        DatabaseHelper.getInstance(activity).insertBookInfo(bookInfoTable);
                                        DatabaseHelper.getInstance(activity).insertBookDetail(bookDetail);

                                    }
                                    // netData receives the server response after the rows have
                                    // been written, whichever branch ran.
                                    bookInfoCallBackByIsbn.netData(response);
                                } else {
                                    bookInfoCallBackByIsbn.netError();
                                }
                            }

                        }
                    });

                }
            });
        }
    }


    /**
     * Same cache-then-request flow as getBookInfoByBlueCode, but it calls the OID3book endpoint,
     * is not synchronized, and reuses the blue code callback and response types.
     */
    public static void getBookInfoByBlueCodeOID3(final Activity activity, final int bleCode, final BookInfoCallBackByBlueCode bookInfoCallBackByBlueCode) {

        BookInfoTable bookInfo = DatabaseHelper.getInstance(activity).searchBookInfo_blueCode(bleCode);
        if (bookInfo != null) {
            Log.d(TAG, "在数据库中找到了相关数据-----blueCode= " + bleCode + "\r" + bookInfo.toString());
            int book_id = bookInfo.getBook_id();
            BookDetailTable bookDetail = DatabaseHelper.getInstance(activity).searchBookDetail_bookId(book_id);
            // A missing detail row again produces no callback.
            if (bookDetail != null) {
                Log.d(TAG, "根据book_id " + book_id + " 在bookDetail表中找到相关相数据  " + bookDetail.toString());
                //通过回调将本地/服务器数据找出
                bookInfoCallBackByBlueCode.databaseData(bookInfo, bookDetail);
            }

        } else {
            //网络请求
            String userId = SharedPreferencesUtils.getInstance(activity).getString("user_id", "");
            // The code is sent as decimal text together with the stored user id, which is empty
            // when unset.
            HttpsApiClient_media.getInstance().OID3book("" + bleCode, userId, new ApiCallback() {
                @Override
                public void onFailure(ApiRequest apiRequest, Exception e) {
                    // Failure is posted to the UI thread before netError is called.
                    activity.runOnUiThread(bookInfoCallBackByBlueCode::netError);
                }

                @Override
                public void onResponse(ApiRequest apiRequest, final ApiResponse response) {
                    // The lambda does the parsing, the database writes and the listener call on
                    // the UI thread.
                    activity.runOnUiThread(() -> {
                        String responseStr = HttpByteToString.getResultString(response);
                        BtCodeBookResponse bookResponse = JSON.parseObject(responseStr, BtCodeBookResponse.class);
                        // The null check keeps this log line from throwing when the body does not
                        // parse.
                        Log.d("codjksajkl", "onResponse:--" + (bookResponse != null ? bookResponse.getCode_audio() : null));
                        if (bookResponse != null) {
                            if ("200".equals(bookResponse.getStatus())) {
                                int book_id = bookResponse.getBook_id();
                                //在数据库中查询bookId
                                BookInfoTable bookInfo = DatabaseHelper.getInstance(activity).searchBookInfo_bookId(book_id);
                                // An existing row for this book_id only gets the code attached;
                                // its detail row is untouched.
                                if (bookInfo != null) {
                                    bookInfo.setBlue_code(bleCode);
                                    DatabaseHelper.getInstance(activity).replaceBookInfo(bookInfo);
                                } else {
                                    // Fresh rows start at version 0 and share book_id and isbn,
                                    // with list fields joined by "-".
                                    BookInfoTable bookInfoTable = new BookInfoTable();
                                    BookDetailTable bookDetailTable = new BookDetailTable();
                                    bookInfoTable.setIsbn(bookResponse.getIsbn());
                                    bookInfoTable.setBlue_code(bleCode);
                                    bookInfoTable.setBook_id(bookResponse.getBook_id());
                                    bookInfoTable.setVersion(0);
                                    String data_codeJoin = TextUtils.join("-", bookResponse.getData_code());
                                    Log.d(TAG, "生成的dataCode字符串 " + data_codeJoin);
                                    bookDetailTable.setData_code(data_codeJoin);
                                    String data_nameJoin = TextUtils.join("-", bookResponse.getData_name());
                                    Log.d(TAG, "生成的dataName字符串 " + data_nameJoin);
                                    bookDetailTable.setData_name(data_nameJoin);
                                    bookDetailTable.setCode_audio(bookResponse.getCode_audio());
                                    bookDetailTable.setBook_id(bookResponse.getBook_id());
                                    bookDetailTable.setImage(bookResponse.getBook_image());
                                    bookDetailTable.setIsbn(bookResponse.getIsbn());
                                    bookDetailTable.setVersion(0);
                                    DatabaseHelper.getInstance(activity).insertBookInfo(bookInfoTable);
                                    DatabaseHelper.getInstance(activity).insertBookDetail(bookDetailTable);
                                }

                                // The listener is called only after the database has been updated.
                                bookInfoCallBackByBlueCode.netData(bookResponse);
                            } else {
                                bookInfoCallBackByBlueCode.netError();
                            }
                        }
                    });

                }
            });
        }

    }
}
