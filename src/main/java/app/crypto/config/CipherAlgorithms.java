/*
 * Maps algorithm, signature and cipher-mode name strings to numeric IDs and to family or hash
 * names through static lookups that share no state. Names come in fixed uppercase forms such as
 * SM2_1 or 3DES_CBC, and matching is exact and case-sensitive. Unknown names give 0 from the ID
 * methods and null from the name methods.
 */
package app.crypto.config;

public class CipherAlgorithms {

    /**
     * A switch on a String throws NullPointerException for a null name, unlike the equals-based
     * methods below; any other unmatched name returns 0.
     */
    public static int toAlgorithmId(String name) {
        switch (name) {
            case "RSA":
                return 65536;
            case "SM2_1":
                return 131328;
            case "SM2_2":
                return 131584;
            case "SM2_3":
                return 132096;
            case "THRESHOLD":
                return 196864;
            default:
                return 0;
        }
    }

    /**
     * Collapses the three SM2 variants into one family, so toAlgorithmFamily("SM2_2") gives "SM2";
     * null or unknown names fall through to the innermost null.
     */
    public static String toAlgorithmFamily(String name) {
        return "RSA".equals(name) ? "RSA" :
                ("SM2_1".equals(name) || "SM2_2".equals(name) || "SM2_3".equals(name) ? "SM2" :
                        ("THRESHOLD".equals(name) ? "THRESHOLD" :
                                null));
    }

    /**
     * Each signature name maps to the family after its underscore, except SM2_1, which also maps
     * to SM2; SHA1_RSA gives "RSA" and SM3_THRESHOLD gives "THRESHOLD".
     */
    public static String toSignFamily(String name) {
        return "SM3_RSA".equals(name)
                || "SHA1_RSA".equals(name)
                || "SHA256_RSA".equals(name) ? "RSA" : ("SM3_SM2".equals(name) || "SM2_1".equals(name) ? "SM2" : ("SM3_THRESHOLD".equals(name) ? "THRESHOLD" :
                null));
    }

    /**
     * The three SM3 signature names share 0x1, while SHA1 and SHA256 get 0x2 and 0x4, so each hash
     * has its own bit; SM2_1 gives 0 here even though toSignFamily accepts it.
     */
    public static int toHashId(String name) {
        return "SM3_RSA".equals(name)
                || "SM3_SM2".equals(name)
                || "SM3_THRESHOLD".equals(name) ? 0x1 :
                ("SHA1_RSA".equals(name) ? 0x2 :
                        ("SHA256_RSA".equals(name) ? 0x4 : 0));
    }

    /**
     * Matches the same names as toHashId but returns the hash prefix instead of a bit, so
     * SHA256_RSA gives "SHA256" and an unknown name gives null.
     */
    public static String toHashName(String name) {
        return "SM3_RSA".equals(name)
                || "SM3_SM2".equals(name)
                || "SM3_THRESHOLD".equals(name) ? "SM3" :
                ("SHA1_RSA".equals(name) ? "SHA1" :
                        ("SHA256_RSA".equals(name) ? "SHA256" :
                                null));
    }

    /**
     * Within each family the five IDs are a base plus 1, 2, 4, 8 or 16 for ECB, CBC, CFB, OFB and
     * MAC; for example, AES_CFB is 4096 + 4 = 4100. A null name throws, as in toAlgorithmId.
     */
    public static int toCipherModeId(String name) {
        switch (name) {
            case "AES_ECB":
                return 4097;
            case "AES_CBC":
                return 4098;
            case "AES_CFB":
                return 4100;
            case "AES_OFB":
                return 4104;
            case "AES_MAC":
                return 4112;
            case "DES_ECB":
                return 8193;
            case "DES_CBC":
                return 8194;
            case "DES_CFB":
                return 8196;
            case "DES_OFB":
                return 8200;
            case "DES_MAC":
                return 8208;
            case "3DES_ECB":
                return 16385;
            case "3DES_CBC":
                return 16386;
            case "3DES_CFB":
                return 16388;
            case "3DES_OFB":
                return 16392;
            case "3DES_MAC":
                return 16400;
            case "SM4_ECB":
                return 1025;
            case "SM4_CBC":
                return 1026;
            case "SM4_CFB":
                return 1028;
            case "SM4_OFB":
                return 1032;
            case "SM4_MAC":
                return 1040;
            default:
                return 0;
        }
    }

    /**
     * Groups names by the prefix before the underscore and covers the same twenty names as
     * toCipherModeId; null or unknown names return null.
     */
    public static String toCipherFamily(String name) {
        return "AES_CBC".equals(name)
                || "AES_CFB".equals(name)
                || "AES_ECB".equals(name)
                || "AES_OFB".equals(name)
                || "AES_MAC".equals(name) ? "AES" :
                ("DES_CBC".equals(name)
                        || "DES_CFB".equals(name)
                        || "DES_ECB".equals(name)
                        || "DES_OFB".equals(name)
                        || "DES_MAC".equals(name) ? "DES" :
                        ("3DES_ECB".equals(name)
                                || "3DES_CBC".equals(name)
                                || "3DES_CFB".equals(name)
                                || "3DES_OFB".equals(name)
                                || "3DES_MAC".equals(name) ? "3DES" :
                                ("SM4_CBC".equals(name)
                                        || "SM4_CFB".equals(name)
                                        || "SM4_ECB".equals(name)
                                        || "SM4_OFB".equals(name)
                                        || "SM4_MAC".equals(name) ? "SM4" :
                                        null)));
    }

}
