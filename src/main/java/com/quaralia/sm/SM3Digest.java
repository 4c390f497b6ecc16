/*
 * Streams input into 64-byte blocks and passes each full block through SM3Compressor, keeping the
 * 32-byte chaining state and a count of compressed blocks. update may be called any number of
 * times. doFinal then pads the buffered tail using that count, compresses the final block or
 * blocks and copies the 32-byte result out.
 */
package com.quaralia.sm;

public class SM3Digest {

    private byte[] xBuf;
    private int xBufOff;

    private byte[] state;
    //已压缩的分组数
    private int countBlocks;

    public SM3Digest() {
        xBuf = new byte[64];
        state = SM3Compressor.emptyBytes.clone();
        countBlocks = 0;
    }

    /**
     * Compresses the full 64-byte buffer as one block and then empties it.
     */
    private void processBuffer(){
        byte[] message = new byte[64];
        int index = 0;
        for (int i=index;i<index+64;i+=64){
            System.arraycopy(this.xBuf,i,message,i,message.length);
            this.compress(message);
        }
        xBufOff = 0;
    }

    public int doFinal(byte[] out, int outOff) {
        byte[] result = this.finish();
        // Copies the 32-byte state into out and reports 32 bytes written.
        System.arraycopy(result,0,out,0,result.length);
        return 32;
    }

    /**
     * 写入消息数据，缓冲区满64字节时进行压缩
     */
    public void update(byte[] in, int inOff, int len){
        // The comparison is strict, so input that exactly fills the buffer is not compressed here
        // but left for the next update or finish. For example, with xBufOff 10 and len 100, 54
        // bytes fill the buffer, it is compressed, and the remaining 46 are buffered at offset 0.
        int remaining = 64 - xBufOff;
        if (remaining < len) {
            System.arraycopy(in, inOff, xBuf, xBufOff, remaining);
            len -= remaining;
            inOff += remaining;
            this.processBuffer();
            while (len > 64) {
                System.arraycopy(in, inOff, xBuf, 0, 64);
                len -= 64;
                inOff += 64;
                this.processBuffer();
            }
        }
        System.arraycopy(in, inOff, xBuf, xBufOff, len);
        xBufOff += len;
    }

    /**
     * 对消息的每个分组进行迭代
     * @param block 消息分组
     */
    private void compress(byte[] block){
        byte[] state = SM3Compressor.compress(this.state, block);
        // Copies into the existing state array instead of replacing it, so the array that finish
        // returns is this same object.
        System.arraycopy(state, 0, this.state, 0, this.state.length);
        this.countBlocks++;
    }

    /**
     * 消息填充
     * @return 摘要结果
     */
    private byte[] finish() {
        byte[] buf = new byte[64];
        byte[] pad = new byte[xBufOff];
        System.arraycopy(xBuf, 0, pad, 0, pad.length);
        // countBlocks lets pad add the bits of blocks already compressed to the encoded length.
        pad = SM3Compressor.pad(pad, countBlocks);
        // Padding yields 64 or 128 bytes, so one or two final blocks are compressed.
        for (int i = 0; i < pad.length; i+=64) {
            System.arraycopy(pad, i, buf, 0, buf.length);
            compress(buf);
        }
        return state;
    }

}
