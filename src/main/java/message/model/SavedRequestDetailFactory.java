/*
 * Builds a SavedRequestDetailResponse from one JSON object, copying each scalar key as a string
 * through nullToEmpty so no field is left null. The isAttachment text becomes a boolean, and the
 * first element of the attachments array supplies a flat file name and type. The full attachment
 * list is parsed only when that first file name is not empty.
 */
package message.model;

import static app.util.AppUtils.isNotEmpty;
import static app.util.AppUtils.nullToEmpty;

import com.pelnelio.scm.module.message.model.Attachment;
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse;

import org.json.JSONArray;
import org.json.JSONObject;

import text.StringUtils;

public final class SavedRequestDetailFactory {

    public static SavedRequestDetailResponse parseSavedRequest(final JSONObject obj) {
        final SavedRequestDetailResponse savedRequestDetailResponse = new SavedRequestDetailResponse();
        // optString gives an empty string for a missing key, and nullToEmpty keeps every setter
        // from receiving null.
        savedRequestDetailResponse.setAccountNumber(nullToEmpty(obj.optString("accountNumber")));
        savedRequestDetailResponse.setTopic(nullToEmpty(obj.optString("topic")));
        savedRequestDetailResponse.setUuid(nullToEmpty(obj.optString("uuid")));
        savedRequestDetailResponse.setFirstName(nullToEmpty(obj.optString("firstName")));
        savedRequestDetailResponse.setLastName(nullToEmpty(obj.optString("lastName")));
        savedRequestDetailResponse.setEmailAddress(nullToEmpty(obj.optString("emailAddress")));
        savedRequestDetailResponse.setPrimaryPhone(nullToEmpty(obj.optString("primaryPhone")));
        savedRequestDetailResponse.setServiceAddress(nullToEmpty(obj.optString("serviceAddress")));
        savedRequestDetailResponse.setSubject(nullToEmpty(obj.optString("subject")));
        savedRequestDetailResponse.setComment(nullToEmpty(obj.optString("comment")));
        savedRequestDetailResponse.setMessageCategory(nullToEmpty(obj.optString("messageCategory")));
        savedRequestDetailResponse.setCategoryId(nullToEmpty(obj.optString("categoryId")));
        savedRequestDetailResponse.setPersona(nullToEmpty(obj.optString("persona")));
        savedRequestDetailResponse.setUtilityId(nullToEmpty(obj.optString("utilityId")));
        // Only the text "true", compared through StringUtils.equalsIgnoreCase, sets the flag; a
        // missing key gives an empty string and so false.
        savedRequestDetailResponse.setAttachment(StringUtils.equalsIgnoreCase(nullToEmpty(obj.optString("isAttachment")), "true", true));
        savedRequestDetailResponse.setTrackingId(nullToEmpty(obj.optString("trackingId")));

        JSONArray attachmentArray = obj.optJSONArray("attachments");
        // A missing or non-array attachments value becomes an empty array, so the length check and
        // parseAttachments below always get an array.
        if (null == attachmentArray)
            attachmentArray = new JSONArray();

        JSONObject attachmentObject;
        // Only the first attachment feeds the flat file name and type; an empty array falls back
        // to an empty object, which leaves both blank.
        if (attachmentArray.length() > 0)
            attachmentObject = attachmentArray.optJSONObject(0);
        else
            attachmentObject = new JSONObject();

        savedRequestDetailResponse.setAttachmentFileName(nullToEmpty(attachmentObject.optString("fileName")));
        savedRequestDetailResponse.setAttachmentType(nullToEmpty(attachmentObject.optString("attachmentType")));
        // When the first attachment has no file name, the attachment list is never set, even if
        // later elements exist.
        if (isNotEmpty(savedRequestDetailResponse.getAttachmentFileName())) {
            savedRequestDetailResponse.setAttachments(Attachment.CREATOR.parseAttachments(attachmentArray));
        }

        return savedRequestDetailResponse;
    }
}
