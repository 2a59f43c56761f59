package com.garlero.riseliving.models.staff;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Changes the status of one or more packages: signed 1 marks them picked, 0 un-picked. */
public class AddSignatureRequest {
    @SerializedName("package_id")
    private List<String> packageId;

    @SerializedName("data")
    private AddSignatureData addSignatureData = new AddSignatureData();

    /** The screens set the signature picture's local path; PackageViewModel sends the picture as Base64 PNG text. */
    @SerializedName("signature_image")
    private String signatureImage;

    public List<String> getPackageId() { return packageId; }

    public void setPackageId(List<String> packageId) { this.packageId = packageId; }

    public AddSignatureData getAddSignatureData() { return addSignatureData; }

    public String getSignatureImage() { return signatureImage; }

    public void setSignatureImage(String signatureImage) { this.signatureImage = signatureImage; }

    public static class AddSignatureData {
        @SerializedName("signed")
        private Integer signed;

        @SerializedName("property_id")
        private String propertyId;

        public Integer getSigned() { return signed; }

        public void setSigned(Integer signed) { this.signed = signed; }

        public String getPropertyId() { return propertyId; }

        public void setPropertyId(String propertyId) { this.propertyId = propertyId; }
    }
}
