/*
 * Holds a comment count and a list of replies that starts as an empty ArrayList. comment_num is
 * kept separately and is not derived from the list size.
 */
package jhss.lorrodor.finance.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class OneTalkComment extends RootPojo implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized forms readable across builds as long as the field
     * layout stays compatible.
     */
    private static final long serialVersionUID = 154984L;
    private int comment_num;
    ArrayList<Reply> replyList = new ArrayList<Reply>();

    public int getComment_num() {
        return comment_num;
    }

    public ArrayList<Reply> getReplyList() {
        return replyList;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public void setReplyList(ArrayList<Reply> replyList) {
        this.replyList = replyList;
    }
}
