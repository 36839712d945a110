/*
 * Action names compared as exact, case-sensitive strings; the last two start lower-case, so
 * "TransferMaster" would not match transferMasterAction.
 */
package com.evvetor.qingchat.common.constants;

public interface GroupActions {

    String createAction = "Create";
    String addAction = "Add";
    String dismissAction = "Dismiss";
    String quitAction = "Quit";
    String kickedAction = "Kicked";
    String renameAction = "Rename";
    String bulletinAction = "Bulletin";
    String transferMasterAction = "transferMaster";
    String addAdminAction = "addAdmin";

}
