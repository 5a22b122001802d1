/*
 * Main-screen callbacks: reset play controls, change UI by index and type, pass on a recognized
 * book.
 */
package com.talvilia.newmate.listener;

import com.dravaren.vtbrsdk.model.VTBRBookDataModel;

/**
 * Description: MainActivity监听接口.
 */
public interface IMainActivityListener {

    void notifyResetPlayCtrl();

    void notifyUIChange(int index, int type);

    void notifyRecognizeResult(VTBRBookDataModel bookData);
}
