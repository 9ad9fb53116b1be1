/*
 * Parses a '|'-separated item in which segment 1 is the id, 2 the name, 3 the URL and 4 an
 * optional extra; segment 0 is ignored.
 */
package app.action;

import android.text.TextUtils;

public class ParsedItem {

    public int errorCode = 0;
    public String id = "";
    public String name = "";
    public String url = "";
    public String extra = "";
    public int index = 0;

    public ParsedItem(String item){
        // Blank input keeps every default with errorCode 0, as does "|||", which splits into no
        // segments; one to three segments set errorCode -1.
        if(TextUtils.isEmpty(item) || TextUtils.getTrimmedLength(item) == 0) {
            return;
        }

        String[] arrSegments = item.split("\\|");
        int segCount = arrSegments.length;
        if (segCount == 0) {
            return;
        }

        if (segCount < 4) {
            errorCode = -1;
            return;
        }

        id = arrSegments[1];// 1：ID
        name = arrSegments[2];// 2：名称
        url = arrSegments[3];
        if(segCount >= 5){
            extra = arrSegments[4];
        }

        if(!ImageUrlUtils.isEmpty2(id)){
            try {
                // index holds the numeric id and stays 0 when the id is not a number.
                index = Integer.parseInt(id);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

}
