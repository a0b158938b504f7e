/*
 * Holds card-track fields and prints them for logs. While the static maskEnabled flag, shared by
 * all instances, is true, the card number is masked and the verification values are left out.
 */
package com.welratro.edc.utils;

public class TrackData {
    private static boolean maskEnabled = true;

    private String pvki;
    private String pvv;
    private String cvv;
    private String pan;
    private String serviceCode;
    private String expiryDate;
    
    /**
     * Masking off, or a value of 12 characters or fewer, returns the input unchanged. Otherwise it
     * finds the first non-digit at or after index 12, keeps up to that position plus six more
     * characters, and fills the rest with 'x'. For example, a 24-character value with '=' at index
     * 16 keeps 22 characters and ends in "xx". A value with no such non-digit is returned
     * unchanged.
     */
    public static String maskPan(String pan) {
        int MINIMUM_MASK_PAN_LENGTH = 12;
        int minUnmask = 6;
        int lenPan = pan.length();
        
        if ((! maskEnabled) || (lenPan <= MINIMUM_MASK_PAN_LENGTH)) {
            return pan;
        }
        
        int lenUnmask = -1;
        
        for (int i = MINIMUM_MASK_PAN_LENGTH; i < lenPan; i++) {
            char ch = pan.charAt(i);
            
            if (! Character.isDigit(ch)) {
                lenUnmask = minUnmask + i;
                break;
            }
        }
        
        if (lenUnmask > 0 && lenPan > lenUnmask) {
            StringBuffer sb = new StringBuffer(pan.substring(0, lenUnmask));
            
            while (sb.length() < lenPan) {
                sb.append('x');
            }
            pan = sb.toString();
        }
        
        return pan;
    }
    
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        
        sb.append("[TrackUtil:");
        sb.append(" pan: ");
        // Checked for null here because maskPan calls pan.length().
        sb.append(pan == null ? null : maskPan(pan));
        sb.append(" serviceCode: ");
        sb.append(serviceCode);
        sb.append(" expirDate: ");
        sb.append(expiryDate);
        
        // pvki, pvv and cvv appear only when masking is turned off.
        if (! maskEnabled) {
            sb.append(" pvki: ");
            sb.append(pvki);
            sb.append(" pvv: ");
            sb.append(pvv);
            sb.append(" cvv: ");
            sb.append(cvv);
        }
        sb.append("]");
        
        return sb.toString();
    }
}
