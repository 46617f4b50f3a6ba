/*
 * Describes one student: ID, name, phone, gender, grade, location, avatar URL and several status
 * flags. Gson maps it from JSON, and Android passes it between components as a Parcelable. Gender,
 * Grade and StudentLocation are nested Parcelables, written and read with their own class loaders.
 * Only part of the state goes into the Parcel: delivery, userUrlId, is_bind_wx_mp and
 * is_follow_wechat_account are left out, so after a round trip they come back as null or false.
 * StudentList holds these objects and parcels them through CREATOR.
 */
package com.syvatro.live.domain.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.syvatro.live.common.glide.ImageLoader;
import com.syvatro.live.common.glide.ImageOptions;

public class StudentInfo
  implements Parcelable
{
  public static final Parcelable.Creator<StudentInfo> CREATOR = new Parcelable.Creator<StudentInfo>()
  {
    @Override
    public StudentInfo createFromParcel(Parcel source)
    {
      return new StudentInfo(source);
    }
    
    @Override
    public StudentInfo[] newArray(int size)
    {
      return new StudentInfo[size];
    }
  };
  /**
   * String gender codes; genderObj is a separate Gender object, and nothing in this class converts
   * between it and these codes.
   */
  public static final String GENDER_FEMALE = "0";
  public static final String GENDER_MALE = "1";
  public static final String GENDER_UNKNOW = "-1";
  @SerializedName("createdAt")
  private long createdAt;
  private Delivery delivery;
  @SerializedName("gender")
  private Gender genderObj;
  @SerializedName("grade")
  private Grade grade;
  @SerializedName("has_consignee_info")
  private boolean hasConsigneeInfo;
  @SerializedName("id")
  private String id;
  private boolean is_bind_wx_mp;
  private boolean is_follow_wechat_account;
  @SerializedName("is_custom_avatar")
  private boolean isCustomAvatar;
  @SerializedName("name")
  private String name;
  @SerializedName("phone")
  private String phone;
  private String remark_name;
  /**
   * Has no JSON key annotation either, but unlike delivery it is written to the parcel, so a
   * selection is kept when the object is passed to another component.
   */
  private boolean selected;
  @SerializedName("source")
  private String source;
  @SerializedName("location")
  private StudentLocation studentLocation;
  @SerializedName("profile_photo")
  private String userUrl;
  private String userUrlId;
  
  public StudentInfo() {}
  
  /**
   * Sets only the identity, gender, grade, location, name and avatar fields; phone, source,
   * remark_name, createdAt and the flags keep their defaults of null, 0 or false.
   */
  public StudentInfo(String id, Gender genderObj, Grade grade, StudentLocation studentLocation, String name, String userUrl, String userUrlId)
  {
    this.id = id;
    this.genderObj = genderObj;
    this.grade = grade;
    this.studentLocation = studentLocation;
    this.name = name;
    this.userUrl = userUrl;
    this.userUrlId = userUrlId;
  }
  
  /**
   * Mirrors writeToParcel step by step: ID, the three nested Parcelables, name, selected byte,
   * avatar URL, two flag bytes, phone, createdAt as a long, source and remark_name. Any added
   * field must go at the same position on both sides, or every later read picks up the wrong
   * bytes.
   */
  protected StudentInfo(Parcel parcel)
  {
    this.id = parcel.readString();
    // The class loader lets the Parcel find the class named in the data; a null written by
    // writeParcelable reads back as null.
    this.genderObj = ((Gender)parcel.readParcelable(Gender.class.getClassLoader()));
    this.grade = ((Grade)parcel.readParcelable(Grade.class.getClassLoader()));
    this.studentLocation = ((StudentLocation)parcel.readParcelable(StudentLocation.class.getClassLoader()));
    this.name = parcel.readString();
    this.selected = parcel.readByte() != 0;
    this.userUrl = parcel.readString();
    this.hasConsigneeInfo = parcel.readByte() != 0;
    this.isCustomAvatar = parcel.readByte() != 0;
    this.phone = parcel.readString();
    this.createdAt = parcel.readLong();
    this.source = parcel.readString();
    this.remark_name = parcel.readString();
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  public long getCreatedAt()
  {
    return this.createdAt;
  }
  
  public Delivery getDelivery()
  {
    return this.delivery;
  }
  
  /**
   * Returns the shared ImageLoader.avatarOptions no matter which student it is called on.
   */
  public ImageOptions getDisplayImageOptions()
  {
    return ImageLoader.avatarOptions;
  }
  
  public Gender getGenderObj()
  {
    return this.genderObj;
  }
  
  public Grade getGrade()
  {
    return this.grade;
  }
  
  public String getId()
  {
    return this.id;
  }
  
  public String getName()
  {
    return this.name;
  }
  
  public String getPhone()
  {
    return this.phone;
  }
  
  public String getRemark_name()
  {
    return this.remark_name;
  }
  
  public String getSource()
  {
    return this.source;
  }
  
  public StudentLocation getStudentLocation()
  {
    return this.studentLocation;
  }
  
  public String getUserUrl()
  {
    return this.userUrl;
  }
  
  public String getUserUrlId()
  {
    return this.userUrlId;
  }
  
  public boolean isCustomAvatar()
  {
    return this.isCustomAvatar;
  }
  
  public boolean isHasConsigneeInfo()
  {
    return this.hasConsigneeInfo;
  }
  
  public boolean isIs_bind_wx_mp()
  {
    return this.is_bind_wx_mp;
  }
  
  public boolean isIs_follow_wechat_account()
  {
    return this.is_follow_wechat_account;
  }
  
  public boolean isSelected()
  {
    return this.selected;
  }
  
  public void setCreatedAt(long createdAt)
  {
    this.createdAt = createdAt;
  }
  
  public void setCustomAvatar(boolean isCustomAvatar)
  {
    this.isCustomAvatar = isCustomAvatar;
  }
  
  public void setDelivery(Delivery delivery)
  {
    this.delivery = delivery;
  }
  
  public void setGenderObj(Gender genderObj)
  {
    this.genderObj = genderObj;
  }
  
  public void setGrade(Grade grade)
  {
    this.grade = grade;
  }
  
  public void setHasConsigneeInfo(boolean hasConsigneeInfo)
  {
    this.hasConsigneeInfo = hasConsigneeInfo;
  }
  
  public void setId(String id)
  {
    this.id = id;
  }
  
  public void setIs_bind_wx_mp(boolean is_bind_wx_mp)
  {
    this.is_bind_wx_mp = is_bind_wx_mp;
  }
  
  public void setIs_follow_wechat_account(boolean is_follow_wechat_account)
  {
    this.is_follow_wechat_account = is_follow_wechat_account;
  }
  
  public void setName(String name)
  {
    this.name = name;
  }
  
  public void setPhone(String phone)
  {
    this.phone = phone;
  }
  
  public void setRemark_name(String remark_name)
  {
    this.remark_name = remark_name;
  }
  
  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }
  
  public void setSource(String source)
  {
    this.source = source;
  }
  
  public void setStudentLocation(StudentLocation studentLocation)
  {
    this.studentLocation = studentLocation;
  }
  
  public void setUserUrl(String userUrl)
  {
    this.userUrl = userUrl;
  }
  
  public void setUserUrlId(String userUrlId)
  {
    this.userUrlId = userUrlId;
  }
  
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    // Passes flags on to the nested writeParcelable calls, and each boolean becomes one byte, 1
    // for true and 0 for false, which the parcel constructor reads as nonzero for true.
    parcel.writeString(this.id);
    parcel.writeParcelable(this.genderObj, flags);
    parcel.writeParcelable(this.grade, flags);
    parcel.writeParcelable(this.studentLocation, flags);
    parcel.writeString(this.name);
    parcel.writeByte((byte) (this.selected ? 1 : 0));
    parcel.writeString(this.userUrl);
    parcel.writeByte((byte) (this.hasConsigneeInfo ? 1 : 0));
    parcel.writeByte((byte) (this.isCustomAvatar ? 1 : 0));
    parcel.writeString(this.phone);
    parcel.writeLong(this.createdAt);
    parcel.writeString(this.source);
    parcel.writeString(this.remark_name);
  }
}
