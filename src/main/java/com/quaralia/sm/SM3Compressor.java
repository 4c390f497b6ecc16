/*
 * Implements the SM3 compression function and message padding on byte arrays. compress converts a
 * 32-byte chaining state and a 64-byte block into big-endian words, runs iterate on them and
 * converts the result back to bytes. iterate expands the block, runs 64 rounds whose boolean
 * functions and constants switch after round 15, and XORs the result into the incoming state. pad
 * builds the tail with the 0x80 marker and the 64-bit total bit length, and SM3Digest takes its
 * initial state from emptyBytes.
 */
package com.quaralia.sm;

public class SM3Compressor {

    /**
     * The initial 32-byte chaining state; SM3Digest clones it, so hashing leaves this array
     * unchanged.
     */
    public static final byte[] emptyBytes = {
            (byte)0x73,(byte)0x80,(byte)0x16,(byte)0x6f,(byte)0x49,(byte)0x14,(byte)0xb2,(byte)0xb9,
            (byte)0x17,(byte)0x24,(byte)0x42,(byte)0xd7,(byte)0xda,(byte)0x8a,(byte)0x06,(byte)0x00,
            (byte)0xa9,(byte)0x6f,(byte)0x30,(byte)0xbc,(byte)0x16,(byte)0x31,(byte)0x38,(byte)0xaa,
            (byte)0xe3,(byte)0x8d,(byte)0xee,(byte)0x4d,(byte)0xb0,(byte)0xfb,(byte)0x0e,(byte)0x4e};

    /**
     * Indexes 0-15 hold the first value and 16-63 the second; iterate rotates each one by its
     * round number.
     */
    public static int[] constants = new int[64];
    static{
        for (int i=0;i<16;i++){
            constants[i] = 0x79cc4519;
        }
        for (int i=16;i<64;i++){
            constants[i] = 0x7a879d8a;
        }
    }

    public static byte[] compress(byte[] state, byte[] block){
        return toBytes(iterate(toWords(state),toWords(block)));
    }

    /**
     * Builds 68 words W from the input words by the recurrence below, and 64 words W′ with W′[i] =
     * W[i] ^ W[i+4]; 16 input words are expected.
     */
    private static int[][] expand(int[] w){
        int wExt[] = new int[68];
        int wPrime[] = new int[64];
        System.arraycopy(w, 0, wExt, 0, w.length);
        for (int i=16;i<68;i++){
            int t = wExt[i-16] ^ wExt[i-9] ^ rotateLeft(wExt[i-3],15);
            wExt[i] = permute0(t) ^ rotateLeft(wExt[i-13],7) ^ wExt[i-6];
        }
        for (int i=0;i<64;i++){
            wPrime[i] = wExt[i] ^ wExt[i+4];
        }
        return new int[][]{wExt,wPrime};
    }

    /**
     * Groups each four bytes into one big-endian word, so 64 bytes become 16 words.
     */
    private static int[] toWords(byte[] bs){
        int words[] = new int[bs.length/4];
        byte tmp[] = new byte[4];
        for(int i=0;i<bs.length;i+=4){
            System.arraycopy(bs,i,tmp,0,4);
            words[i/4] = readWord(tmp);
        }
        return words;
    }

    private static byte[] toBytes(int[] words){
        byte block[] = new byte[words.length*4];
        byte word[];
        for(int i=0;i<words.length;i++){
            word = wordToBytes(words[i]);
            System.arraycopy(word,0,block,i*4,4);
        }
        return block;
    }

    /**
     * Reversing and then reading little-endian gives a big-endian read, e.g. {0x12,0x34,0x56,0x78}
     * becomes 0x12345678.
     */
    private static int readWord(byte[] bs){
        return ByteUtil.bytesToInt(reverseBytes(bs));
    }

    private static byte[] wordToBytes(int i){
        return reverseBytes(ByteUtil.intToBytes(i));
    }

    /**
     * Rounds 0-15 XOR all three inputs; later rounds take each bit from y or z according to x.
     */
    private static int ggRound(int x,int y,int z,int j){
        if (j>=0&&j<=15){
            return parity3(x,y,z);
        }
        return choose(x,y,z);
    }

    /**
     * 填充，传入参数为要消息m以及分组个数n
     * @param m 消息
     * @param n n分组个数
     */
    public static byte[] pad(byte[] m,int n){
        //k+l+1 ≡ 448 mod 512
        int k = 448 - (8 * m.length + 1) % 512;
        // When the message bits plus the marker bit leave no room for the 64-bit length in the
        // current 512-bit block, the padding runs into the next block (960 = 448 + 512).
        if (k < 0) {
            k = 960 - (8 * m.length + 1) % 512;
        }
        // k now includes the marker bit, so k/8 is the padding length in bytes including 0x80. For
        // 3 bytes, (24+1)%512 = 25 and k = 424, giving 53 bytes and 3+53+8 = 64 in total. For 60
        // bytes, k = 960-481+1 = 480, giving 60 bytes and 128 in total.
        k += 1;
        byte[] buffer = new byte[k/8];
        buffer[0] =(byte)0x80;
        // The bit count includes the n blocks already compressed, e.g. 3 bytes after 1 block gives
        // 24 + 512 = 536.
        long l = m.length * 8 + n*512;
        // Written big-endian in the last 8 bytes.
        byte[] mLen = reverseBytes(ByteUtil.longToBytes(l));
        byte[] result = new byte[m.length + buffer.length + mLen.length];
        System.arraycopy(m,0,result,0,m.length);
        System.arraycopy(buffer,0,result,0+m.length,buffer.length);
        System.arraycopy(mLen,0,result,0+m.length+buffer.length,mLen.length);
        return result;
    }

    /**
     * 消息扩展以及压缩
     * @param v_i MD-0
     * @param b_i 一组512位msg
     * @return MD-1
     */
    public static int[] iterate(int[] v_i,int[] b_i){
        //消息扩展，获取W、W′
        int a=v_i[0];
        int b=v_i[1];
        int c=v_i[2];
        int d=v_i[3];
        int e=v_i[4];
        int f=v_i[5];
        int g=v_i[6];
        int h=v_i[7];
        //扩展算法
        int[][] expanded = expand(b_i);
        int[] w = expanded[0];
        int[] wPrime = expanded[1];
        int ss1;
        int ss2;
        int tt1;
        int tt2;
        //消息压缩
        for (int i=0;i<64;i++){
            ss1 = rotateLeft(rotateLeft(a,12)+e+rotateLeft(constants[i],i),7);
            ss2 = ss1 ^ rotateLeft(a,12);
            tt1 = ffRound(a,b,c,i) + d + ss2 + wPrime[i];
            tt2 = ggRound(e,f,g,i) + h + ss1 + w[i];
            // The order of these assignments matters, because each one must read a register's
            // previous-round value before that value is overwritten.
            d = c;
            c = rotateLeft(b, 9);
            b = a;
            a = tt1;
            h = g;
            g = rotateLeft(f,19);
            f = e;
            e = permute1(tt2);
        }
        // Feed-forward: XORing with the incoming state gives the next chaining value.
        return new int[]{a ^ v_i[0],b ^ v_i[1],c ^ v_i[2],d ^ v_i[3],e ^ v_i[4],f ^ v_i[5],g ^ v_i[6],h ^ v_i[7]};
    }

    private static int permute0(int x){
        return (x ^ rotateLeft(x,15)) ^ rotateLeft(x,23);
    }

    /**
     * Rotates by n whole bytes; n must be in the range 0 to the array length.
     */
    private static byte[] rotateBytesLeft(byte[] bs,int n){
        byte word[] = new byte[bs.length];
        System.arraycopy(bs,n,word,0,bs.length-n);
        System.arraycopy(bs,0,word,bs.length-n,n);
        return word;
    }

    /**
     * Rounds 0-15 XOR all three inputs; later rounds take the bitwise majority.
     */
    private static int ffRound(int x,int y,int z,int j){
        if (j>=0&&j<=15){
            return xor3(x,y,z);
        }
        return majority(x,y,z);
    }

    private static int permute1(int x){
        return x ^ rotateLeft(x,9) ^ rotateLeft(x,17);
    }

    private static byte[] reverseBytes(byte[] bs){
        byte newBytes[] = new byte[bs.length];
        for (int i=0;i<newBytes.length;i++){
            newBytes[i] = bs[newBytes.length-i-1];
        }
        return newBytes;
    }

    /**
     * Rotates left by y bits, rotating whole bytes for y/8 and then shifting with carry for the
     * remainder; e.g. y = 12 moves one byte and then shifts 4 bits.
     */
    private static int rotateLeft(int x,int y){
        //LEFTROTATE(x,y)=(x<<y)|(x>>>(32-y))
        int n = y % 32;
        byte[] bytes = wordToBytes(x);
        int byteSize = n / 8;
        int bitSize = n % 8;
        if (byteSize > 0){
            bytes = rotateBytesLeft(bytes,byteSize);
        }
        if (bitSize > 0){
            bytes = shiftBytesLeft(bytes,bitSize);
        }
        return readWord(bytes);
    }

    /**
     * Each byte takes the high n bits of the next byte, and the last byte takes them from the
     * first, so the whole word rotates by n bits, for n in 1..7.
     */
    private static byte[] shiftBytesLeft(byte[] bs,int n){
        byte res[] = new byte[bs.length];
        for (int i=0;i<res.length;i++){
            byte shifted = (byte) ((bs[i] & 0xff) << n);
            res[i] = (byte) (shifted | (byte) ((bs[(i + 1) % res.length] & 0xff) >> (8 - n)));
        }
        return res;
    }

    private static int xor3(int x,int y,int z){
        return x ^ y ^ z;
    }

    private static int majority(int x, int y, int z){
        return ((x & z) | (x & y)| (y & z));
    }

    private static int parity3(int x,int y,int z){
        return x ^ y ^ z;
    }

    private static int choose(int x,int y,int z){
        return x & y | (~x) & z;
    }
}
