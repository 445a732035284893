/*
 * Stores a class's schedule as one int per time slot and tests it against a room's occupancy,
 * where a phantom room never conflicts.
 */
package grasp;

public class Aula {
    private int[] horario;
    
    public void setHorario(int[] horario) {
        this.horario = horario;
    }
    
    public int[] getHorario() {
        return horario;
    }
    
    public Aula(int[] horario){
        this.setHorario(horario);
        
    }
    public boolean temConflito( Sala s1){
         if (s1.isFantasma()){
             return false;
         }
         int[] oc= s1.getOcupacao().clone();
         // Slots are matched by position over the occupancy's length, so horario needs at least
         // that many entries; a room slot counts as taken when it is not -1.
         for (int i=0; i<oc.length; i++)
             if (oc[i]!=-1 && this.horario[i]!=0)
                 return true;
         return false;

    }
     @Override
     public String toString (){
        String ret="";
        for (int i = 0; i < this.horario.length; i++) {
             ret=ret+this.horario[i]+"\t";
        }
        return ret;
    }
}
