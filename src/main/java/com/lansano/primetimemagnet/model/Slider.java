package com.lansano.primetimemagnet.model;

/**
 * One banner of the home slider: name holds the link it opens, ADtype is "yes" for the
 * advertised banner and "no" for the others.
 */
public class Slider {

    private String id;
    private String name;
    private String image;
    private String ADtype;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getADtype() {
        return ADtype;
    }

    public void setADtype(String ADtype) {
        this.ADtype = ADtype;
    }
}
