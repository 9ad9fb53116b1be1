/*
 * Plain data holder for an actor's profile: birth place and birthday, description, ethnicity,
 * name, occupation, a picture reference, sex as an integer and a list of Program entries. Each
 * getter and setter stores or returns the value as is, with no validation or copying. getPrograms
 * therefore returns the same list object that was set, and a caller that modifies it changes this
 * entity. String and list fields stay null until set, and sex defaults to 0.
 */
package com.lanvezo.ott.data.entity.stream;

import java.util.List;

public class ActorDetailInfoEntity {
    private String birthPlace;
    private String birthday;
    private String description;
    private String ethnic;
    private String name;
    private String occupation;
    private String originPic;
    private List<Program> programs;
    /**
     * Stored as a plain int; this class gives its values no meaning.
     */
    private int sex;

    public String getBirthPlace() {
        return this.birthPlace;
    }

    public String getBirthday() {
        return this.birthday;
    }

    public String getDescription() {
        return this.description;
    }

    public String getEthnic() {
        return this.ethnic;
    }

    public String getName() {
        return this.name;
    }

    public String getOccupation() {
        return this.occupation;
    }

    public String getOriginPic() {
        return this.originPic;
    }

    public List<Program> getPrograms() {
        return this.programs;
    }

    public int getSex() {
        return this.sex;
    }

    public void setBirthPlace(String birthPlace) {
        this.birthPlace = birthPlace;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEthnic(String ethnic) {
        this.ethnic = ethnic;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOccupation(String occupation) {
        this.occupation = occupation;
    }

    public void setOriginPic(String originPic) {
        this.originPic = originPic;
    }

    public void setPrograms(List<Program> programs) {
        this.programs = programs;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }


}
