/*
 * Carries one phone-book entry: MobileContactLoader fills userName and phone, MobileContactSorter
 * sets pinYin to A–Z or '#', and isSelect backs the Selectable flag.
 */
package com.evvetor.qingchat.contacts.bean;

import com.evvetor.qingchat.common.Selectable;

/*
* 手机联系人
 */
public class MobileContactBean implements Selectable{
    public String userName;
    public String phone; //号码
    //以下属性需要相关接口补上
    public String uid;
    public String nickname;
    public String headpic;
    public String whether_friend; //是否为好友
    private boolean isSelect;

    public String pinYin;//姓名首字母

    @Override
    public boolean isSelected() {
        return isSelect;
    }

    @Override
    public void setSelected(boolean isSelected) {
        isSelect = isSelected;
    }
}
