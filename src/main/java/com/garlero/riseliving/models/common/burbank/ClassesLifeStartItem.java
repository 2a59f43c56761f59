package com.garlero.riseliving.models.common.burbank;

import com.google.gson.annotations.SerializedName;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/** One class of the property's class schedule, stored locally under its numeric "ID". */
public class ClassesLifeStartItem extends RealmObject {
    @PrimaryKey
    @SerializedName("ID")
    private Integer ID;

    @SerializedName("title")
    private String title;

    public Integer getId() { return ID; }
    public String getTitle() { return title; }
}
