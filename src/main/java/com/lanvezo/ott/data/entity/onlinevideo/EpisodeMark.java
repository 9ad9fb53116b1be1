package com.lanvezo.ott.data.entity.onlinevideo;

import java.io.Serializable;

/**
 * A corner mark for one episode: Id is the episode (clip) id, Pic the image shown on its cell.
 */
public class EpisodeMark implements Serializable {
    private String id = "";
    private String pic = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
